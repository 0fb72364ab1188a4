/*
 * One coupon row: bindCoupon inflates the row layout, fills the title, text and amount from the
 * bean, and decides whether the row and its amount column are shown.
 */
package net.dravoza.app.aftersales.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.dravoza.app.R;
import net.dravoza.app.aftersales.bean.AftersalesCouponBean;

public class AftersalesCouponView extends LinearLayout {
    public AftersalesCouponView(Context context) {
        super(context);
    }

    public AftersalesCouponView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The money string only decides visibility; the amount column shows the bean's coupon text.
     * For example, money "12.5" shows the column, while "0" or "abc" parses to 0 and hides it.
     * With needZero false, that zero also hides the whole row.
     */
    public void bindCoupon(AftersalesCouponBean coupon, boolean needZero) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.aftersales_coupon_item, null);

        TextView refundTitle = (TextView) view.findViewById(R.id.refund_title);
        TextView refundTxt = (TextView) view.findViewById(R.id.refund_txt);
        TextView refundMoney = (TextView) view.findViewById(R.id.refund_money);

        String title_str = coupon.getTitle();
        String txt = coupon.getTxt();
        String money = coupon.getMoney();
        if (TextUtils.isEmpty(title_str) || TextUtils.isEmpty(txt)) {
            setVisibility(View.GONE);
        } else {
            // A parse failure, a null money string included, is swallowed and leaves the value at
            // 0.
            float moneyVal = 0;
            try {
                moneyVal = Float.parseFloat(money);
            } catch (Exception e) {
            }
            // This early return hides the row without attaching the inflated layout.
            if (needZero == false && moneyVal <= 0) {
                setVisibility(View.GONE);
                return;
            }
            setVisibility(View.VISIBLE);
            refundTitle.setText(title_str);
            refundTxt.setText(txt);
            if (moneyVal > 0) {
                refundMoney.setVisibility(View.VISIBLE);
                refundMoney.setText(coupon.getCoupon());
            } else {
                refundMoney.setVisibility(View.GONE);
            }
        }
        addView(view, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }
}
