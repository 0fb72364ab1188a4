/*
 * Contract the order detail screen implements for its presenter: loading, empty and error states,
 * showing the fetched detail, reading the pay status, setting the pay time and reporting the
 * result of a delivery reminder.
 */
package net.dravoza.app.order.contract;

import com.base.ib.rxHelper.ContentHost;
import com.base.ib.rxHelper.RxActivity;
import com.base.ib.view.ContentLayout;

import net.dravoza.app.order.bean.OrderDetailBean;

public interface OrderDetailView extends ContentHost<RxActivity, ContentLayout> {
    int getPayStatus();
    void setPayTime(String payTime);
    void hideLoading();
    void showEmpty();
    void showLoading();
    void showError(String errorMsg);
    void showOrderDetail(OrderDetailBean orderDetailBean);
    void onRemindDeliveryResult();
}
