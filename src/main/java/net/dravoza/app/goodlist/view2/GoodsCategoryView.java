/*
 * Contract a fragment-hosted category screen implements so a presenter can push category data and
 * unread message counts into it. The fragment and ContentLayout come through ContentHost.
 */
package net.dravoza.app.goodlist.view2;

import com.base.ib.rxHelper.ContentHost;
import com.base.ib.rxHelper.RxFragment;
import com.base.ib.view.ContentLayout;

import net.dravoza.app.goodlist.model.bean.GoodsCategoryListBean;

public interface GoodsCategoryView extends ContentHost<RxFragment, ContentLayout> {
    void showCategories(GoodsCategoryListBean data);

    void onUnreadCountChanged(int count);
}
