/*
 * Rebuilds a row of step items from a list on each setSteps call, giving every item the same
 * weight of 1. Each item after the first also receives the step before it, so its left connector
 * can reflect the previous step's status. Connectors are hidden only at the two outer ends.
 */
package net.dravoza.app.aftersales.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import java.util.List;

import net.dravoza.app.aftersales.bean.AftersalesCustomerStepItem;

/**
 * 退款退货:绘制step视图
 */
public class AftersalesRefundStepView extends LinearLayout {
    public AftersalesRefundStepView(Context context) {
        super(context);
    }

    public AftersalesRefundStepView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSteps(List<AftersalesCustomerStepItem> list) {
        // Clearing first makes repeated calls replace the old items instead of appending to them.
        // A null or empty list leaves the view empty and gone.
        removeAllViews();
        if (null == list || list.isEmpty()) {
            this.setVisibility(View.GONE);
        } else {
            this.setVisibility(View.VISIBLE);
            for (int i = 0; i < list.size(); i++) {
                AftersalesCustomerStepItem step = list.get(i);
                SellStepItemView stepItem = new SellStepItemView(getContext());
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
                params.weight = 1f;
                stepItem.leftLine.setVisibility(View.VISIBLE);
                stepItem.rightLine.setVisibility(View.VISIBLE);
                // For a list of three, item 0 hides its left line, item 2 hides its right line,
                // and item 1 keeps both. A single item hides both lines and goes through
                // setupFirstViews only.
                if (i == 0) {
                    stepItem.leftLine.setVisibility(View.INVISIBLE);
                    if (list.size() == 1) stepItem.rightLine.setVisibility(View.INVISIBLE);
                    stepItem.setupFirstViews(step);
                } else if (i == list.size() - 1) {
                    stepItem.rightLine.setVisibility(View.INVISIBLE);
                    stepItem.updateStep(step, list.get(i - 1));
                } else {
                    stepItem.updateStep(step, list.get(i - 1));
                }
                addView(stepItem, params);
            }
        }
    }
}
