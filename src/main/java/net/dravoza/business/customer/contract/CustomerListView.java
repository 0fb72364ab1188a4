/*
 * Defines what the paged customer list screen must offer: showing each page of rows, a summary
 * header, and whether more pages can be loaded.
 */
package net.dravoza.business.customer.contract;

import com.base.ib.rxHelper.ContentHost;
import com.base.ib.rxHelper.RxActivity;
import com.base.ib.view.ContentLayout;

import java.util.List;

import net.dravoza.business.customer.model.bean.CustomerListBean;

public interface CustomerListView extends ContentHost<RxActivity,ContentLayout> {

    /**
     * page is the page number the rows came from; 1 means the rows replace the list and any higher
     * number means they are appended.
     */
    void showList(List<CustomerListBean.ListBean> list, int page);

    void setLoadEnd(boolean isEnd);

    void showSummary(CustomerListBean.SummaryBean summary);
}
