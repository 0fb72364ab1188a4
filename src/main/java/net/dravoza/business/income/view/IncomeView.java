/*
 * Adds to ContentHost the callbacks IncomePresenter drives: showHeader for first-page info,
 * showList for each page's rows, and setEnd for the list's end marker.
 */
package net.dravoza.business.income.view;

import com.base.ib.rxHelper.ContentHost;
import com.base.ib.rxHelper.RxActivity;
import com.base.ib.view.ContentLayout;

import java.util.List;

import net.dravoza.app.vipTap.model.bean.CreditedBean;
import net.dravoza.business.income.model.bean.TotalIncomeBean;

public interface IncomeView extends ContentHost<RxActivity,ContentLayout>{
    void showHeader(CreditedBean.InfoBean data);
    void setEnd(boolean enable);
    void showList(List<TotalIncomeBean.ListBean> bean,int pageNo);
}
