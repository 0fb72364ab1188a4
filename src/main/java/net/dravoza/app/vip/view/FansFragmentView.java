/*
 * Callbacks through which FansFragmentPresenter fills a fragment hosting the fan list: stats,
 * pages of fans, end-of-list state and share button visibility.
 */
package net.dravoza.app.vip.view;

import com.base.ib.rxHelper.ContentHost;
import com.base.ib.rxHelper.RxFragment;
import com.base.ib.view.ContentLayout;

import net.dravoza.app.vip.model.bean.FansListBean;

public interface FansFragmentView extends ContentHost<RxFragment, ContentLayout> {
    void showStats(FansListBean data);
    void showFansList(FansListBean data, int page);
    void setLoadEnd(boolean isEnd);
    void showShareVisibility(FansListBean data);
}
