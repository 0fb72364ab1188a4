/*
 * Chooses between a closed notice and the editable report panel, driven by a string map. bindInfo
 * clears earlier children and inflates a layout holding one AftersalesLotterInfoCloseView and one
 * AftersalesLotterInfoEditView. It shows one of them, binds it, and adds the tree to itself in
 * vertical orientation. The edit panel is always bound with no images and with the caller's click
 * listeners.
 */
package net.dravoza.app.aftersales.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.base.ib.utils.throttle.DebouncedClickListener;

import java.util.Map;

import net.dravoza.app.R;

public class AftersalesLotterInfoView extends LinearLayout {

    public AftersalesLotterInfoCloseView closeView;
    public AftersalesLotterInfoEditView editView;

    public AftersalesLotterInfoView(Context context) {
        super(context);
    }

    public AftersalesLotterInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AftersalesLotterInfoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * closeView and editView point into the newly inflated tree, so each bindInfo call replaces
     * them.
     */
    public View inflateView() {
        View v = LayoutInflater.from(getContext()).inflate(R.layout.aftersales_lotter_info_view, null);
        closeView = (AftersalesLotterInfoCloseView) v.findViewById(R.id.close_view);
        editView = (AftersalesLotterInfoEditView) v.findViewById(R.id.edit_view);
        return v;
    }

    public void bindInfo(Map<String, String> data, DebouncedClickListener onClickListener, AdapterView.OnItemClickListener onItemClickListener) {
        setOrientation(LinearLayout.VERTICAL);
        // Clearing first keeps repeated bindInfo calls from stacking copies of the layout.
        removeAllViews();
        View v = inflateView();
        if (data != null) {
            String btn = data.get("btn");
            String jumpUrl = data.get("jumpUrl");
            String content = data.get("content");
            String isClose = data.get("isClose");
            // Only the exact string "1" closes. A missing key, null or "0" all fall through to the
            // edit panel. For example, {"isClose":"1","content":...} shows the close view with
            // that content and hides the editor.
            if ("1".equals(isClose)) {
                closeView.setVisibility(VISIBLE);
                closeView.bind(btn, jumpUrl, content);
                editView.setVisibility(GONE);
            } else {
                closeView.setVisibility(GONE);
                editView.setVisibility(VISIBLE);
                editView.bindImages(null, onClickListener, onItemClickListener);
            }
        } else {
            closeView.setVisibility(GONE);
            editView.setVisibility(VISIBLE);
            editView.bindImages(null, onClickListener, onItemClickListener);
        }
        addView(v, LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
    }
}
