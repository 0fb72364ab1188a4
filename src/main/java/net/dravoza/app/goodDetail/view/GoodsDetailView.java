/*
 * Declares what a goods-detail screen must offer to the code that drives it, on top of ContentHost
 * over an RxActivity and ContentLayout: rendering detail data with or without SKU and extra data,
 * plus refresh, toast, favorite and loading, empty or error states.
 */
package net.dravoza.app.goodDetail.view;

import com.base.ib.rxHelper.ContentHost;
import com.base.ib.rxHelper.RxActivity;
import com.base.ib.view.ContentLayout;

import net.dravoza.app.goodDetail.model.bean.GoodsDetailBean;
import net.dravoza.app.goodDetail.model.bean.GoodsDetailExtraBean;
import net.dravoza.app.goodDetail.model.bean.SKUInfoBean;

public interface GoodsDetailView extends ContentHost<RxActivity, ContentLayout> {

    void showDetail(GoodsDetailBean goodsDetailBean);

    void showDetailWithSku(GoodsDetailBean detailBean, SKUInfoBean skuInfoBean, GoodsDetailExtraBean extraBean);

    void setRefreshing(boolean refreshing);

    void showToast(String content);

    void setFavorState(int state);

    void showLoading();

    void showEmpty();

    void showNetError();
}
