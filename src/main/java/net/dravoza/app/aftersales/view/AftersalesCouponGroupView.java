/*
 * Builds a vertical stack of coupon rows. Each call clears the old rows, then creates one
 * AftersalesCouponView per bean in list order. A null or empty list hides the group instead of
 * adding rows.
 */
package net.dravoza.app.aftersales.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import java.util.List;

import net.dravoza.app.aftersales.bean.AftersalesCouponBean;

/**
 * 优惠券
 */
public class AftersalesCouponGroupView extends LinearLayout {
    public AftersalesCouponGroupView(Context context) {
        super(context);
    }

    public AftersalesCouponGroupView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setupViews(List<AftersalesCouponBean> couponGroup) {
        fillCoupons(couponGroup, true);
    }

    /**
     * needZero is passed to every row. With false, a row drops itself when its amount is zero or
     * unparseable; setupViews passes true, so such rows still show.
     */
    public void fillCoupons(List<AftersalesCouponBean> couponGroup, boolean needZero) {
        removeAllViews();
        if (couponGroup == null || couponGroup.isEmpty()) {
            setVisibility(View.GONE);
            return;
        }
        for (int i = 0; i < couponGroup.size(); i++) {
            AftersalesCouponBean coupon = couponGroup.get(i);
            AftersalesCouponView couponView = new AftersalesCouponView(getContext());
            couponView.bindCoupon(coupon, needZero);
            addView(couponView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        }
    }
}
