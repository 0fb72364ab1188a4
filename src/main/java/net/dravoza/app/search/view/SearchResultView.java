/*
 * Operations SearchResultPresenter calls on the results screen, besides ContentHost access:
 * showing goods pages, sort tabs and share info, ending load-more, scrolling to top and reporting
 * the goods count.
 */
package net.dravoza.app.search.view;

import com.base.ib.rxHelper.ContentHost;
import com.base.ib.rxHelper.RxFragment;
import com.base.ib.view.ContentLayout;

import java.util.List;

import net.dravoza.app.baseGoodsList.model.bean.BaseGoodsListBean;
import net.dravoza.app.search.model.bean.MsortBean;
import net.dravoza.app.share.bean.ShareBean;

public interface SearchResultView extends ContentHost<RxFragment,ContentLayout>{
    void showMsorts(List<MsortBean> msort);

    void showShare(ShareBean share);

    void setLoadMoreEnd(boolean hasMorePage);

    void showGoods(List<BaseGoodsListBean.GoodsBean> goods_list,int pageNumber);

    int getGoodsCount();

    void scrollToTop();
}
