/*
 * showIncomeDetail takes the data alone, showIncomeDetailPage also takes its page number, and
 * setLoadEnd sets the end-of-list state of the content host.
 */
package net.dravoza.app.vip.view;

import com.base.ib.rxHelper.ContentHost;
import com.base.ib.rxHelper.RxActivity;
import com.base.ib.view.ContentLayout;

import net.dravoza.app.vip.model.bean.IncomeDetailListBean;

/**
 * all views involved in income detail page
 */
public interface IncomeDetailView extends ContentHost<RxActivity, ContentLayout> {
    void showIncomeDetail(IncomeDetailListBean data);
    void showIncomeDetailPage(IncomeDetailListBean data, int page);
    void setLoadEnd(boolean isEnd);
}
