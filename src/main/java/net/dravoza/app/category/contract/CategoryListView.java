/*
 * Callbacks that a paged goods list screen gives its presenter. Through them it receives the goods
 * for a page, the end-of-list flag and the sort tabs, on top of what a content layout host
 * provides.
 */
package net.dravoza.app.category.contract;

import com.base.ib.rxHelper.ContentHost;
import com.base.ib.rxHelper.RxActivity;
import com.base.ib.view.ContentLayout;

import java.util.List;

import net.dravoza.app.baseGoodsList.model.bean.BaseGoodsListBean;
import net.dravoza.app.search.model.bean.MsortBean;

public interface CategoryListView extends ContentHost<RxActivity, ContentLayout> {
    /**
     * 设置分类商品数据
     *
     * @param goodlist
     * @param page
     */
    void showGoods(List<BaseGoodsListBean.GoodsBean> goodlist, int page);

    /**
     * 是否结束加载
     *
     * @param isEnd
     */
    void setLoadEnd(boolean isEnd);

    /**
     * 显示排序
     *
     * @param msort
     */
    void showMsort(List<MsortBean> msort);
}
