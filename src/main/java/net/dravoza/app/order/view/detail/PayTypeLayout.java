/*
 * Wraps a PayListChoiceView in a vertical layout and connects it to the order-detail presenter.
 * bind shows the list only for status code "1" with a non-empty payment list. It filters the
 * methods, picks a default from the order's pay type, and seeds the presenter's pay type only if
 * it is still empty. It then fills the list and copies the wallet password flag into the
 * presenter; later row taps reach the presenter through onPayMethodSelected.
 */
package net.dravoza.app.order.view.detail;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import java.util.List;

import net.dravoza.app.order.bean.OrderDetailBean;
import net.dravoza.app.order.presenter.OrderDetailPresenter;
import net.dravoza.app.pay.bean.MethodBean;
import net.dravoza.app.pay.support.PayMethodHelper;

/**
 * 订单支付列表布局
 */
public class PayTypeLayout extends LinearLayout implements PayListChoiceView.OnPayChangeListener {

    private PayListChoiceView payListChoiceView;
    private OrderDetailPresenter orderActionListener;
    private OrderDetailBean orderDetail;

    public PayTypeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public PayTypeLayout(Context context) {
        super(context);
        init();
    }

    public PayTypeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PayListChoiceView getPayListChoiceView() {
        return payListChoiceView;
    }

    private void init() {
        setOrientation(VERTICAL);
        payListChoiceView = new PayListChoiceView(getContext());
        LinearLayout.LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        addView(payListChoiceView, layoutParams);
    }

    //绑定数据显示
    public void bind(OrderDetailBean orderDetail, OrderDetailPresenter orderActionListener) {
        this.orderActionListener = orderActionListener;
        this.orderDetail = orderDetail;

        // The payment list must not be null: its size is read before the status check.
        if (orderDetail.getExtra().getPay_way_list().size() == 0
                || !orderDetail.getStatus().getCode().equals("1")) {
            setVisibility(View.GONE);
            return;
        }
        setVisibility(View.VISIBLE);
        List<MethodBean> payList = PayMethodHelper.getInstance().filterAvailable(orderDetail.getExtra().getPay_way_list(), getContext());
        // The default method is used without a null check, so findDefaultMethod must return a
        // method for any non-empty filtered list.
        MethodBean defaultMethod = PayMethodHelper.getInstance().findDefaultMethod(payList, orderDetail.getPay().getPay_type());
        String defaultPayType = defaultMethod.getType();
        // Only an empty presenter value is replaced, so a pay type chosen before a rebind is kept.
        if (TextUtils.isEmpty(orderActionListener.getPayType())) {
            orderActionListener.setPayType(defaultPayType);
        }
        payListChoiceView.setPayMethods(payList, defaultPayType);
        payListChoiceView.setOnChangeListener(this);
        // This is read after setPayMethods because the flag is only set while the type "15" row is
        // being added.
        orderActionListener.setIs_set_pwd(payListChoiceView.getIs_set_pwd());
    }

    @Override
    public void onPayMethodSelected(String payType, int setPwd, boolean hasDiscount) {
        // This also passes on the "-1" type sent when the "more" entry is tapped.
        orderActionListener.onPayTypeSelected(payType, setPwd, hasDiscount);
    }

    public int getUseWallet() {
        return payListChoiceView.getUse_wallet();
    }

}
