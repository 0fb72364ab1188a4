/*
 * Renders the money part of an order confirmation: the payable total, an optional rebate line, one
 * row per money detail, and a coupon row. bindMoney hides the whole view when no money data is
 * given; otherwise it shows or hides the total block according to isFinish. bindCoupon shows or
 * hides the coupon row, and makes it open the coupon list through the presenter only when coupons
 * can be chosen. Both methods look up child views inside the layout inflated once in init.
 */
package net.dravoza.app.ordercomfirm.view;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.app.utils.AppUtils;

import java.util.List;

import net.dravoza.app.R;
import net.dravoza.app.order.view.detail.OrderDetailMoneyItemView;
import net.dravoza.app.ordercomfirm.bean.MoneyBean;
import net.dravoza.app.ordercomfirm.bean.OrderConfirmBean;
import net.dravoza.app.ordercomfirm.manager.OrderConfirmManager;
import net.dravoza.app.ordercomfirm.manager.OrderConfirmPresenter;

public class SellOrderComfirmAmountView extends FrameLayout {
    private LinearLayout moneyLayout, couponLayout; // 金额明细布局 , 红包优惠布局
    private TextView totalText, rebateText;

    public SellOrderComfirmAmountView(Context context) {
        super(context);
        init();
    }

    public SellOrderComfirmAmountView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SellOrderComfirmAmountView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * 初始化
     */
    private void init() {
        this.addView(LayoutInflater.from(getContext()).inflate(R.layout.sell_order_confirm_amount, this, false));
        totalText = (TextView) findViewById(R.id.orderconfirm_amount_total);
        rebateText = (TextView) findViewById(R.id.orderconfirm_amount_rebate);
        moneyLayout = (LinearLayout) findViewById(R.id.money_layout);
        couponLayout = (LinearLayout) findViewById(R.id.orderconfirm_couponLy);

    }

    /**
     * 渲染金额
     *
     * @param moneyBean
     * @param isFinish  为true时隐藏合计与返利
     */
    public void bindMoney(MoneyBean moneyBean, boolean isFinish) {
        if (moneyBean == null){
            // Null money hides the whole view, including the coupon row, which is one of its
            // descendants.
            setVisibility(GONE);
        } else {
            setVisibility(VISIBLE);
            if (isFinish) {
                totalText.setVisibility(GONE);
                rebateText.setVisibility(GONE);
                findViewById(R.id.amount_line).setVisibility(GONE);
            } else {
                totalText.setVisibility(VISIBLE);
                rebateText.setVisibility(VISIBLE);
                findViewById(R.id.amount_line).setVisibility(VISIBLE);
                totalText.setText("合计：" + moneyBean.getPay_amount());
                // An empty rebate string hides only the rebate text; the total and the divider
                // line stay visible.
                if (TextUtils.isEmpty(moneyBean.getTotalReturnMoney())) {
                    rebateText.setVisibility(GONE);
                } else {
                    rebateText.setVisibility(VISIBLE);
                    rebateText.setText(moneyBean.getTotalReturnMoney());
                }
            }
            List<MoneyBean.Detail> detailList = moneyBean.getDetail();
            // Rows are rebuilt only when details exist; a null or empty list leaves any rows from
            // an earlier bind in place.
            if (!AppUtils.isListEmpty(detailList)) { // detail not empty, add detail list
                moneyLayout.removeAllViews();
                for (MoneyBean.Detail detail : detailList) {
                    OrderDetailMoneyItemView itemView = new OrderDetailMoneyItemView(getContext());
                    itemView.setData(detail);
                    moneyLayout.addView(itemView);
                }
            }
        }
    }

    /**
     * 显示红包
     */
    public void bindCoupon(final OrderConfirmBean.SelectedCouponBean selectedCoupon, final OrderConfirmPresenter orderPresenter) {
        View spaceView = findViewById(R.id.orderconfirm_couponSpace);
        if (selectedCoupon == null) {
            couponLayout.setVisibility(GONE);
            spaceView.setVisibility(GONE);
        } else {
            couponLayout.setVisibility(VISIBLE);
            spaceView.setVisibility(VISIBLE);
            TextView leftText = (TextView) findViewById(R.id.orderconfirm_coupon_leftText);
            final TextView rightText = (TextView) findViewById(R.id.orderconfirm_coupon_rightText);
            leftText.setText(selectedCoupon.getUse_condition());
            // count_desc may contain HTML markup, which is rendered as styled text.
            rightText.setText(Html.fromHtml(selectedCoupon.getCount_desc()));
            // The string "1" marks selectable coupons: the arrow shows, the row is clickable, and
            // a tap opens the coupon list. Any other value, including null, shows no arrow and
            // makes the row not clickable.
            if ("1".equals(selectedCoupon.getHasCoupon())) {
                // Both branches store the coupon ids in the shared OrderConfirmManager instance
                // through setOrderId.
                OrderConfirmManager.getInstance().setOrderId(selectedCoupon.getCouponIds());
                rightText.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.single_arrow), null);
                couponLayout.setClickable(true);
                couponLayout.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Uses the presenter captured from this bind call, so it must be non-null
                        // whenever the row can be tapped.
                        orderPresenter.openCouponList();
                    }
                });
            } else {
                OrderConfirmManager.getInstance().setOrderId(selectedCoupon.getCouponIds());
                rightText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                couponLayout.setClickable(false);
            }
        }
    }
}
