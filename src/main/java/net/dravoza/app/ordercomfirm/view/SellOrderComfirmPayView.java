/*
 * Shows the available payment methods for an order and tracks the chosen method type and the
 * wallet choice. bindPayMethods filters the methods, lets CustomerPayMethodView build the rows,
 * reads the wallet state from it, picks a default type and marks the selected row. A "more" row
 * expands the list when some methods start hidden. Rows are found through a type-to-view map
 * stored as the method view's tag, and each row's tag holds its type string.
 * PayMethodClickListener moves the check mark, updates payType, and reloads the order only when
 * the chosen method's discount flag is set.
 */
package net.dravoza.app.ordercomfirm.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.ib.statist.ActionStatistics;

import java.util.List;
import java.util.Map;

import net.dravoza.app.R;
import net.dravoza.app.ordercomfirm.bean.OrderConfirmBean;
import net.dravoza.app.ordercomfirm.manager.OrderConfirmPresenter;
import net.dravoza.app.pay.bean.MethodBean;
import net.dravoza.app.pay.support.PayMethodHelper;
import net.dravoza.app.pay.view.CustomerPayMethodView;

public class SellOrderComfirmPayView extends FrameLayout implements View.OnClickListener {

    private String TAG = "OrderConfirmActivity.SellOrderComfirmAddressView";

    private LinearLayout payMethodHead,morePayLayout;
    private CustomerPayMethodView payMethodView;
    private TextView morePayText;
    private OrderConfirmPresenter orderPresenter;
    private Map<String,View> payMethodViews;
    private List<MethodBean> methodBeans;
    private View hiddenView;
    private String payType;
    /**
     * Starts true, so the first bind shows the short list; after the "more" row is tapped it stays
     * false for later binds.
     */
    private boolean compactMode = true;
    private int useWallet = 0;//0 无钱包；-1 不使用钱包；1 使用钱包
    /**
     * When true, the wallet combines with another method, and tapping its row toggles
     * walletSelected instead of changing payType.
     */
    private boolean walletEnabled = false;
    private boolean walletSelected = false;

    public SellOrderComfirmPayView(Context context) {
        super(context);
        init();
    }

    public SellOrderComfirmPayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SellOrderComfirmPayView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }


    private void init(){
        this.addView(LayoutInflater.from(getContext()).inflate(R.layout.sell_order_confirm_payview, this, false));
        payMethodHead = (LinearLayout)findViewById(R.id.order_confirm_paymethod_head);
        payMethodView = (CustomerPayMethodView)findViewById(R.id.order_confirm_payMethodView);
        morePayLayout = (LinearLayout)findViewById(R.id.order_confirm_others_paylistLy);
        morePayText = (TextView)findViewById(R.id.order_confirm_more_paytype);
        morePayLayout.setOnClickListener(this);
    }

    public void bindPayMethods(OrderConfirmBean orderConfirmBean,OrderConfirmPresenter orderPresenter) {
        this.orderPresenter = orderPresenter;
        List<MethodBean> methods = orderConfirmBean.getPay_way_list();
        methodBeans = PayMethodHelper.getInstance().filterAvailable(methods,getContext());
        if (methodBeans != null && methodBeans.size() > 0) {
            payMethodHead.setVisibility(VISIBLE);
            payMethodView.setMethods(methodBeans, new PayMethodClickListener(),compactMode);
            // The wallet state comes from the rows just built, so it must be read after
            // setMethods.
            walletEnabled = payMethodView.isEnableCheck();
            walletSelected = payMethodView.isWalletSelect();
            // Only raises useWallet to 1; in any other case the earlier value is kept.
            if (walletEnabled && walletSelected){
                useWallet = 1;
            }
            // The filtered list is also put into the helper's shared extras under "paymethod".
            PayMethodHelper.getInstance().getExtras().put("paymethod", PayMethodHelper.getInstance().filterAvailable(methods,getContext()));
            // An empty type or the wallet type "15" is replaced by the helper's default; any other
            // earlier choice survives a rebind.
            if (TextUtils.isEmpty(payType) || "15".equals(payType)) {
                payType = PayMethodHelper.getInstance().findDefaultMethod(methodBeans, payType).getType();
            }
            refreshSelection();
        } else {
            payMethodHead.setVisibility(GONE);
        }

        // Rows that start hidden carry the tag "is_hidden"; finding one means the expand row is
        // needed.
        hiddenView = payMethodView.findViewWithTag("is_hidden");
        if (hiddenView != null) { // hidden item found
            morePayLayout.setVisibility(VISIBLE);
            String methodAliases = PayMethodHelper.getInstance().joinAliasesWithCard(methodBeans, getContext());
            // The empty check ensures a length of at least 1, so substring drops exactly the last
            // character: a 5-character string keeps its first 4.
            if (!TextUtils.isEmpty(methodAliases)) {
                morePayText.setText("更多支付方式(" + methodAliases.substring(0, methodAliases.length() - 1) + ")");
            }
        }
    }


    /**
     * 渲染选中状态
     */
    private void refreshSelection() {
        // The map is read again on every call because each setMethods call can replace it.
        payMethodViews = (Map<String, View>) payMethodView.getTag();
        if (payMethodViews != null && !TextUtils.isEmpty(payType)) {
            final View methodView = payMethodViews.get(payType);
            if (methodView != null) {
                ImageView selected = (ImageView) methodView.findViewById(R.id.pay_method_selected);
                if (selected != null) {
                    // Ordinary methods show selection by swapping the image resource.
                    selected.setImageResource(R.drawable.ic_commom_select_press);
                }
            }
        }

        if (walletEnabled && walletSelected && payMethodViews != null) {
            // The wallet row uses the selected state instead, so it can be marked alongside
            // another method.
            View w = payMethodViews.get("15");
            if (w != null){
                ImageView selected = (ImageView) w.findViewById(R.id.pay_method_selected);
                if (selected != null) {
                    selected.setSelected(true);
                }
            }
        }
    }

    /**
     * 渲染钱包状态
     *
     * @param walletView 钱包对应的View
     */
    private void setWalletIcon(View walletView) {
        final ImageView selected = (ImageView) walletView.findViewById(R.id.pay_method_selected);
        if (selected != null) {
            selected.setSelected(walletSelected);
        }
    }

    /**
     * 渲染选中状态（不包括钱包）
     *
     * @param selectedView 选中的view
     */
    private void switchSelection(View selectedView) {
        // 取消上次已选中的支付方式
        if (payMethodViews != null && !TextUtils.isEmpty(payType)) {
            // The old payType finds the row to clear, so callers must update payType only after
            // this call.
            final View lastSelectedView = payMethodViews.get(payType);
            if (lastSelectedView != null) {
                ImageView selected = (ImageView) lastSelectedView.findViewById(R.id.pay_method_selected);
                if (selected != null) {
                    selected.setImageResource(R.drawable.ic_commom_select_nor);
                }
            }
        }

        // 设置当前选中的支付方式
        ImageView selected = (ImageView) selectedView.findViewById(R.id.pay_method_selected);
        if (selected != null) {
            selected.setImageResource(R.drawable.ic_commom_select_press);
        }
    }

    /**
     * 点击加载其余支付方式
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.order_confirm_others_paylistLy:
                if (hiddenView != null) {
                    // Runs only when hidden rows existed. Rebuilding with compactMode false needs
                    // refreshSelection to restore the marks.
                    compactMode = false;
                    morePayLayout.setVisibility(GONE);
                    payMethodView.setMethods(methodBeans, new PayMethodClickListener(),compactMode);
                    refreshSelection();
                    ActionStatistics.recordEvent("click_temai_pay_morepay","");
                }
        }
    }


    /** 内部类 **/
    private class PayMethodClickListener implements OnClickListener {

        @Override
        public void onClick(View view) {
            // The row's tag is its method type string.
            String type = (String) view.getTag();

            if (!TextUtils.isEmpty(type) && "3".equals(type)) { // 支付宝
                // Tapping the method that is already chosen does nothing: no reload and no event.
                if (!"3".equals(payType)) {
                    switchSelection(view);
                    payType = "3";
                    if (payMethodView!=null&& payMethodView.alipayHasDiscount)
                        orderPresenter.loadOrderData(true,orderPresenter.getSelectedAddressId(), useWallet);
                    ActionStatistics.recordEvent("click_temai_pay_alipay","");
                }
            } else if (!TextUtils.isEmpty(type) && "4".equals(type)) { // 微信
                if (!"4".equals(payType)) {
                    switchSelection(view);
                    payType = "4";
                    if (payMethodView!=null && payMethodView.wxHasDiscount)
                        orderPresenter.loadOrderData(true,orderPresenter.getSelectedAddressId(), useWallet);
                    ActionStatistics.recordEvent("click_temai_pay_weixin","");
                }
            } else if (!TextUtils.isEmpty(type) && "15".equals(type)) { // 钱包
                if (walletEnabled) {
                    // Toggling the combinable wallet leaves payType and the other rows untouched
                    // and does not reload the order; useWallet becomes 1 or -1.
                    walletSelected = !walletSelected;
                    setWalletIcon(view);
                    useWallet = walletSelected ? 1 : -1;
                } else if (!"15".equals(payType)) {
                    switchSelection(view);
                    payType = "15";
                    if (payMethodView!=null&& payMethodView.walletHasDiscount)
                        orderPresenter.loadOrderData(true, orderPresenter.getSelectedAddressId(), useWallet);
                }
            } else if (!TextUtils.isEmpty(type) && !payType.equals(type)) {
                switchSelection(view);
                payType = type;
                if (payMethodView!=null&& payMethodView.otherHasDiscount)
                    orderPresenter.loadOrderData(true,orderPresenter.getSelectedAddressId(), useWallet);
            }
        }
    }

    public String getPayType() {
        return payType;
    }

    public int getUse_wallet() {
        return useWallet;
    }

}
