/*
 * View contract the presenter drives: it takes delivered goods pages, switches the end-of-list
 * state and reports how many goods are shown.
 */
package net.dravoza.app.baseGoodsList.view;

import com.base.ib.rxHelper.ContentHost;
import com.base.ib.rxHelper.RxActivity;
import com.base.ib.view.ContentLayout;

import java.util.List;

import net.dravoza.app.baseGoodsList.model.bean.BaseGoodsListBean;

public interface GoodsListView extends ContentHost<RxActivity, ContentLayout> {

    void showGoods(List<BaseGoodsListBean.GoodsBean> goodsList, int loadTime);

    void setLoadEnd(boolean isLoadEnd);

    int getGoodsCount();

}
