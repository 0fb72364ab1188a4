/*
 * View contract for a store order detail screen hosted in an RxActivity: it covers loading
 * display, pay time text, detail data and error messages, and reports its page state as an int.
 */
package net.dravoza.business.order.view2;

import com.base.ib.rxHelper.ContentHost;
import com.base.ib.rxHelper.RxActivity;
import com.base.ib.view.ContentLayout;

import net.dravoza.business.order.model.bean.StoreOrderDetailBean;

public interface StoreOrderDetailView extends ContentHost<RxActivity, ContentLayout> {

    void showLoading();

    void hideLoading();

    void setPayTime(String payTime);

    void showStoreOrderDetail(StoreOrderDetailBean orderDetailBean);

    void showErrorMessage(String errorMsg);

    int getPageState();

}
