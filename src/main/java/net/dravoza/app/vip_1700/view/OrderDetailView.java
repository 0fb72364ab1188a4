/*
 * View contract for OrderDetailPresenter: receives the order bean only after a successful
 * response, alongside the ContentHost layout calls.
 */
package net.dravoza.app.vip_1700.view;

import com.base.ib.rxHelper.ContentHost;
import com.base.ib.rxHelper.RxActivity;
import com.base.ib.view.ContentLayout;

import net.dravoza.app.order.bean.OrderDetailBean;

public interface OrderDetailView extends ContentHost<RxActivity,ContentLayout>{
    void setData(OrderDetailBean  orderDetailBean);
}
