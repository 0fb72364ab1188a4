/*
 * Shows a full-width drop-down menu of actions for one goods item, anchored under the given view.
 * Each action except edit and category wraps the item's gid in a one-element JSON array, calls
 * updateGoodsStatus with the same flag pattern as the toolbar's batch buttons, then dismisses the
 * popup. The category action stores the gid with setFilterKey and starts ChoiceClassifyActivity
 * with request code 5. Which entries stay visible depends on the presenter's status.
 */
package net.dravoza.business.goodsManager.view;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.alibaba.fastjson.JSONArray;
import com.base.app.utils.AppUtils;

import net.dravoza.business.R;
import net.dravoza.business.addGoods.presenter.EditGoodsPresenter;
import net.dravoza.business.addGoods.gui.ChoiceClassifyActivity;
import net.dravoza.business.goodsManager.model.bean.GoodsManagerBean;
import net.dravoza.business.goodsManager.presenter.GoodsManagerPresenter;

public class GoodsManagerPopup {

    public static void showEditPopup(final GoodsManagerPresenter presenter,
                              final View view, final GoodsManagerBean.ListBean item) {
        // Nothing is shown when the view's data has no activity.
        if(presenter.getView().getData().getActivity() == null)
            return;
        final PopupWindow popupWindow = new PopupWindow(presenter.getView().getData().getActivity());
        popupWindow.setWidth(AppUtils.getWidth());
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        final View popView = LayoutInflater.from(presenter.getView().getData().getActivity()).inflate(R.layout.goods_edit_pop_view, null);
        popView.findViewById(R.id.edit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the editor for this item's gid, with an empty first argument, and closes
                // the menu.
                EditGoodsPresenter.openEditor("", item.getGid());
                popupWindow.dismiss();
            }
        });
        popView.findViewById(R.id.up).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JSONArray jsonArray = new JSONArray();
                jsonArray.add(item.getGid());
                // Single-item equivalent of the toolbar's up action: third flag "1", others "0".
                presenter.updateGoodsStatus(jsonArray.toJSONString(), "", "1", "0","0");
                popupWindow.dismiss();
            }
        });
        popView.findViewById(R.id.down).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JSONArray jsonArray = new JSONArray();
                jsonArray.add(item.getGid());
                presenter.updateGoodsStatus(jsonArray.toJSONString(), "", "0", "0","0");
                popupWindow.dismiss();
            }
        });
        popView.findViewById(R.id.category).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the toolbar's batch path, this stores the single gid through setFilterKey
                // rather than setSortKey before the chooser starts.
                presenter.setFilterKey(item.getGid());
                Intent intent = new Intent(presenter.getView().getData().getActivity(), ChoiceClassifyActivity.class);
                presenter.getView().getData().startActivityForResult(intent, 5);
                popupWindow.dismiss();
            }
        });
        popView.findViewById(R.id.delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JSONArray jsonArray = new JSONArray();
                jsonArray.add(item.getGid());
                presenter.updateGoodsStatus(jsonArray.toJSONString(), "", "0", "0","1");
                popupWindow.dismiss();
            }
        });
        popView.findViewById(R.id.top).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JSONArray jsonArray = new JSONArray();
                jsonArray.add(item.getGid());
                // Top is the only action that sets the fourth flag to "1"; all other flags are
                // "0".
                presenter.updateGoodsStatus(jsonArray.toJSONString(), "", "0", "1","0");
                popupWindow.dismiss();
            }
        });
        popupWindow.setContentView(popView);
        // ColorDrawable(0) is fully transparent, so only the inflated layout is visible; focusable
        // lets the popup take key input.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        popupWindow.setOutsideTouchable(false);
        popupWindow.setFocusable(true);
        popupWindow.showAsDropDown(view);
        // Visibility is adjusted after showing: status "0" hides down and top, leaving edit, up,
        // category and delete; any other status hides only up.
        if (presenter.getStatus().equals("0")) {
            popView.findViewById(R.id.down).setVisibility(View.GONE);
            popView.findViewById(R.id.top).setVisibility(View.GONE);
        }
        else {
            popView.findViewById(R.id.up).setVisibility(View.GONE);
        }
    }

}
