/*
 * Defines what a single customer's order list screen must offer: a header with customer info, each
 * page of order rows, and whether more pages can be loaded.
 */
package net.dravoza.business.customer.contract;

import com.base.ib.rxHelper.ContentHost;
import com.base.ib.rxHelper.RxActivity;
import com.base.ib.view.ContentLayout;

import java.util.List;

import net.dravoza.business.customer.model.bean.CustomerOrderListBean;

public interface CustomerOrderListView extends ContentHost<RxActivity, ContentLayout> {

    void showInfo(CustomerOrderListBean.InfoBean info);

    void setLoadEnd(boolean loadEnd);

    void showList(List<CustomerOrderListBean.ListBean> list, int page);

}
