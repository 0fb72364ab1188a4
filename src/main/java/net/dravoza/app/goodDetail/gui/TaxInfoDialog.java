/*
 * Shows the tax breakdown of a goods item in a bottom dialog, reusing the coupon dialog layout
 * with its title replaced. onCreate reads a TaxInfoBean from the "data" argument. createView
 * inflates the layout, binds the close button and title, then builds one row per tax detail into
 * the content area, with dividers between rows.
 */
package net.dravoza.app.goodDetail.gui;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.app.utils.AppUtils;

import net.dravoza.app.R;
import net.dravoza.app.common.view.BaseBottomDialog;
import net.dravoza.app.goodDetail.model.bean.GoodsDetailBean;

/**
 * 税费说明
 */

public class TaxInfoDialog extends BaseBottomDialog {

    private RelativeLayout dialogLayout;
    private LinearLayout contentLayout;
    private ImageView closeButton;
    private TextView titleView;
    private GoodsDetailBean.TaxInfoBean taxInfo;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() must be non-null here; a missing "data" entry leaves taxInfo null, which
        // fillTaxDetails handles by dismissing.
        taxInfo = getArguments().getParcelable("data");
    }

    @Override
    protected View createView(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        View layout = View.inflate(getActivity(), R.layout.goods_detail_coupon_dialog, null);
        bindViews(layout);
        fillTaxDetails();
        return layout;
    }


    private void bindViews(View layout) {
        closeButton = (ImageView) layout.findViewById(R.id.close);
        contentLayout = (LinearLayout) layout.findViewById(R.id.mainLayout);
        dialogLayout = (RelativeLayout) layout.findViewById(R.id.dialogLayout);
        titleView = (TextView) layout.findViewById(R.id.title);
        // The title is fixed here, since the inflated layout belongs to the coupon dialog.
        titleView.setText("税费说明");
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    private void fillTaxDetails() {
        // Without an attached activity no views can be created, so nothing is filled.
        if (getActivity() == null) {
            return;
        }
        if (taxInfo == null) {
            // With no tax data the dialog dismisses itself instead of showing an empty list.
            dismiss();
            return;
        }
        for (int index = 0; index < taxInfo.getDetail().size(); index++) {
            //设置第一个布局
            LinearLayout layout1 = new LinearLayout(getActivity());
            layout1.setOrientation(LinearLayout.HORIZONTAL);
            layout1.setPadding(AppUtils.dipToPx(14), AppUtils.dipToPx(14), AppUtils.dipToPx(14), AppUtils.dipToPx(14));
            contentLayout.addView(layout1);
            TextView key = new TextView(getActivity());
            key.setTextSize(14);
            key.setTextColor(Color.parseColor("#999999"));
            key.setText(taxInfo.getDetail().get(index).getKey());
            // The key gets a fixed 94dp width so the description/value blocks line up across rows.
            layout1.addView(key, new ViewGroup.LayoutParams(AppUtils.dipToPx(94), ViewGroup.LayoutParams.WRAP_CONTENT));
            //设置第二个布局
            View layout2 = View.inflate(getActivity(), R.layout.tax_item_layout, null);
            layout1.addView(layout2);
            TextView desc = (TextView) layout2.findViewById(R.id.desc);
            TextView value = (TextView) layout2.findViewById(R.id.value);
            desc.setText(taxInfo.getDetail().get(index).getDesc());
            value.setText(taxInfo.getDetail().get(index).getValue());
            // TextUtils.isEmpty covers both null and "", so a missing description is hidden and
            // takes no space.
            if (TextUtils.isEmpty(taxInfo.getDetail().get(index).getDesc())) {
                desc.setVisibility(View.GONE);
            } else {
                desc.setVisibility(View.VISIBLE);
            }

            // 除最后一项外添加分割线
            if (index != taxInfo.getDetail().size() - 1) {
                View line = new View(getActivity());
                line.setBackgroundColor(Color.parseColor("#ebebeb"));
                line.setMinimumHeight(AppUtils.dipToPx(0.5f));
                contentLayout.addView(line);
            }

        }
    }
}
