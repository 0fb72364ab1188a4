/*
 * The same four fan-list callbacks as FansFragmentView, but hosted by an RxActivity;
 * FansListActivity implements them for FansPresenter.
 */
package net.dravoza.app.vip.view;

import com.base.ib.rxHelper.ContentHost;
import com.base.ib.rxHelper.RxActivity;
import com.base.ib.view.ContentLayout;

import net.dravoza.app.vip.model.bean.FansListBean;

public interface FansListView extends ContentHost<RxActivity, ContentLayout> {
    void showStats(FansListBean data);
    void showFansList(FansListBean data, int page);
    void setLoadEnd(boolean isEnd);
    void showShareVisibility(FansListBean data);
}
