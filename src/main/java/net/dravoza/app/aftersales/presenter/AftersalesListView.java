/*
 * View contract the list presenter drives. The presenter passes isNew true for a first page and
 * false for later pages, sends the paging flag through setHasMore and uses showError for
 * placeholders too.
 */
package net.dravoza.app.aftersales.presenter;

import android.app.Activity;

import com.base.ib.rxHelper.ContentHost;
import com.base.ib.view.ContentLayout;

import net.dravoza.app.aftersales.bean.CanApplyBean;
import net.dravoza.app.aftersales.bean.SalesBackBean;

public interface AftersalesListView extends ContentHost<Activity,ContentLayout> {
    void showApplyList(CanApplyBean data,boolean isNew);

    void showSalesBackList(SalesBackBean data,boolean isNew);

    void setHasMore(boolean hasMore);

    void showAnnouncement(String text);

    void showError(String desc);

    void hideLoading();

    void setCurrentTab(int index);
}
