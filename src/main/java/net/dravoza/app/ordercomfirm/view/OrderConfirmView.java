package net.dravoza.app.ordercomfirm.view;

import com.base.ib.rxHelper.RxActivity;
import com.base.ib.view.ContentLayout;

import net.dravoza.app.ordercomfirm.bean.OrderConfirmBean;

/**
 * Contract between OrderConfirmPresenter and the order-confirm page.
 */
public interface OrderConfirmView {
    Object getHost();

    RxActivity getActivity();

    ContentLayout getContentLayout();

    /*切换展示层：0 加载中，1 内容*/
    void setViewLayer(int type);

    /*加载结束，收起下拉刷新*/
    void onRefreshComplete();

    void showOrderData(OrderConfirmBean bean);

    /*选中的收货地址id*/
    String getAddressId();

    String getPayType();

    /*是否使用钱包余额*/
    int getUseWallet();

    /*钱包密码已确认（或无需密码），可以创建订单*/
    void onPasswordConfirmed(String password, String walletAmount);

    /*订单已创建*/
    void onDataChanged();

    /*重新选择收货地址*/
    void updateAddressView();

    /*身份证保存结果提示*/
    void showIdVerifyTips(String msg);

    void setPayEnabled(boolean canPay);

    void setPayButtonVisibility(int visibility);

    /*推荐人错误提示*/
    void setInviterError(String msg);

    String getBottomPayText();
}
