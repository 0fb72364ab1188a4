/*
 * A vertical layout with a white panel of rows built from CategoryTabBean titles, and below it a
 * semi-transparent shadow that fills the leftover height. setData rebuilds the rows. Tapping a row
 * recolours all rows, hides the whole layout, and then calls the listener with the row index.
 * showSortPanel and hideSortPanel switch the visibility of the whole layout, shadow included.
 */
package com.base.ib.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.app.utils.AppUtils;
import com.base.ib.bean.CategoryTabBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 排序下拉面板: 上面是排序项列表, 下面是半透明的遮罩
 */
public class SortListItemsLayout extends LinearLayout {

    public interface OnSortItemListener {
        void onSortItem(int position);
    }

    private final LinearLayout panel;
    private final View shadow;
    /**
     * Row views kept in the same index order as data; setData fills both.
     */
    private final List<TextView> items = new ArrayList<>();
    private List<CategoryTabBean> data = new ArrayList<>();
    private OnSortItemListener sortItemListener;

    public SortListItemsLayout(Context context) {
        super(context);
        setOrientation(VERTICAL);
        panel = new LinearLayout(context);
        panel.setOrientation(VERTICAL);
        panel.setBackgroundColor(0xFFFFFFFF);
        addView(panel, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        shadow = new View(context);
        shadow.setBackgroundColor(0x80000000);
        // Height 0 with weight 1 gives the shadow all the height left below the panel.
        addView(shadow, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
    }

    /**
     * Stores the list reference as given, without copying. Old rows are removed before new ones
     * are added. Each row is 44 dp tall with 15 dp side padding. An empty list leaves the panel
     * empty.
     */
    public void setData(List<CategoryTabBean> list) {
        data = list;
        panel.removeAllViews();
        items.clear();
        for (int i = 0; i < list.size(); i++) {
            // A final copy of the index per row, so each click handler reports its own position.
            final int position = i;
            TextView item = new TextView(getContext());
            item.setText(list.get(i).getTitle());
            item.setGravity(Gravity.CENTER_VERTICAL);
            item.setPadding(AppUtils.dipToPx(15.0F), 0, AppUtils.dipToPx(15.0F), 0);
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setSelectPosition(position);
                    // Order on tap: recolour, hide, then notify.
                    hideSortPanel();
                    if (sortItemListener != null) {
                        sortItemListener.onSortItem(position);
                    }
                }
            });
            panel.addView(item, new LayoutParams(LayoutParams.MATCH_PARENT, AppUtils.dipToPx(44.0F)));
            items.add(item);
        }
    }

    /** 选中项用 act_color, 其他用 color */
    public void setSelectPosition(int position) {
        for (int i = 0; i < items.size(); i++) {
            CategoryTabBean bean = data.get(i);
            items.get(i).setTextColor(i == position
                    ? TabIndicatorAdapter.parseColor(bean.getAct_color(), 0xFFFF464E)
                    : TabIndicatorAdapter.parseColor(bean.getColor(), 0xFF333333));
        }
    }

    public void showSortPanel() {
        setVisibility(VISIBLE);
    }

    public void hideSortPanel() {
        setVisibility(GONE);
    }

    /**
     * The shadow handles no clicks until a listener is set here.
     */
    public void setOnShadowClickListener(View.OnClickListener listener) {
        shadow.setOnClickListener(listener);
    }

    public void setOnSortItemListener(OnSortItemListener listener) {
        sortItemListener = listener;
    }
}
