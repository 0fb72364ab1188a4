/*
 * Bottom dialog listing the full-reduction discounts of a goods item. The bean comes from the
 * "data" Parcelable argument in onCreate. createView inflates the layout, binds the close button
 * and fills the list with one row per entry. Tapping a row navigates to its jump_url through
 * DravozaController and then dismisses, while the close icon only dismisses.
 */
package net.dravoza.app.goodDetail.gui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.dravoza.app.R;
import net.dravoza.app.common.controller.DravozaController;
import net.dravoza.app.common.view.BaseBottomDialog;
import net.dravoza.app.goodDetail.model.bean.GoodsDetailExtraBean;

public class FullReductionDiscountDialog extends BaseBottomDialog {
    private ImageView closeButton;
    private LinearLayout containerLayout;
    private RelativeLayout dialogLayout;
    private GoodsDetailExtraBean.FullReductionDiscountBean discountBean;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments must be set before the dialog is created. Without a "data" entry, discountBean
        // stays null and renderList leaves the list empty.
        discountBean = getArguments().getParcelable("data");
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container) {
        View center = View.inflate(getActivity(), R.layout.goods_detail_full_reduction_dialog, null);
        bindViews(center);
        renderList();
        return center;
    }

    private void bindViews(View center) {
        closeButton = (ImageView) center.findViewById(R.id.close);
        containerLayout = (LinearLayout) center.findViewById(R.id.mainLayout);
        dialogLayout = (RelativeLayout) center.findViewById(R.id.dialogLayout);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    private void renderList() {

        // Returns early when the dialog is detached from an activity or when no bean was passed.
        if (getActivity() == null || discountBean == null) {
            return;
        }
        // Clears earlier rows so that rendering again does not duplicate them; each entry then
        // gets its own inflated row, in list order.
        containerLayout.removeAllViews();
        for (int i = 0; i < discountBean.getList().size(); i++) {
            View item = View.inflate(getActivity(), R.layout.goods_detail_full_reduction_list_item, null);
            bindItem(discountBean.getList().get(i), item);
            containerLayout.addView(item);
        }
    }

    private void bindItem(final GoodsDetailExtraBean.FullReductionDiscountBean.ListBean listBean, View view) {
        TextView nameText = (TextView) view.findViewById(R.id.name);
        TextView descText = (TextView) view.findViewById(R.id.desc);
        RelativeLayout mainLayout = (RelativeLayout) view.findViewById(R.id.mainLayout);

        nameText.setText(listBean.getName());
        descText.setText(listBean.getDesc());

        mainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Navigation starts before dismiss, while the dialog is still attached.
                DravozaController.start(listBean.getJump_url());
                dismiss();
            }
        });
    }
}
