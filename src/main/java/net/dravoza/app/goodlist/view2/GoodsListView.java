/*
 * Contract a fragment-hosted goods list implements. The presenter reads the sort type for each
 * request, pushes goods pages and extra data, switches load-more, reports unread counts and
 * signals a finished refresh.
 */
package net.dravoza.app.goodlist.view2;

import com.base.ib.rxHelper.ContentHost;
import com.base.ib.rxHelper.RxFragment;
import com.base.ib.view.ContentLayout;

import net.dravoza.app.baseGoodsList.model.bean.BaseGoodsListBean;
import net.dravoza.app.goodlist.model.bean.GoodsExtraBean;

public interface GoodsListView extends ContentHost<RxFragment, ContentLayout> {
    void showGoods(BaseGoodsListBean data, int page);

    void showExtra(GoodsExtraBean data);

    void setLoadMoreEnabled(boolean enabled);

    void onUnreadCountChanged(int count);

    int getSortType();

    void onRefreshComplete();
}
