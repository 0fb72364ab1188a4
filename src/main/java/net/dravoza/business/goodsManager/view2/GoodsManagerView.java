/*
 * Lists what GoodsManagerPresenter needs from its screen: paging and loading flags, showing a page
 * of goods, renaming the category title, and reading back the current items.
 */
package net.dravoza.business.goodsManager.view2;

import com.base.ib.rxHelper.ContentHost;
import com.base.ib.rxHelper.RxFragment;
import com.base.ib.view.ContentLayout;

import java.util.List;

import net.dravoza.business.goodsManager.model.bean.GoodsManagerBean;

public interface GoodsManagerView extends ContentHost<RxFragment, ContentLayout> {
    void setNoMore(boolean noMore);

    void setLoading(boolean loading);

    void setRefreshing(boolean refreshing);

    void showList(List<GoodsManagerBean.ListBean> list, int page);

    void showCategoryName(String name);

    /**
     * The presenter sizes its refresh reload from the size of this list.
     */
    List<GoodsManagerBean.ListBean> getList();

    boolean isListEmpty();
}
