/*
 * Callbacks MoneyListPresenter makes on its screen: show a page of rows with the loadType it came
 * from, show the total, and set whether load-more has finished.
 */
package net.dravoza.business.cash.view2;

import android.app.Activity;

import com.base.ib.rxHelper.ContentHost;
import com.base.ib.view.ContentLayout;

import java.util.List;

import net.dravoza.business.cash.bean.MoneyListBean;

public interface MoneyListView extends ContentHost<Activity, ContentLayout> {
    void setLoadMoreFinished(boolean finished);
    void showMoneyList(List<MoneyListBean.ListBean> list, int loadType);
    void showTotal(String total);
}
