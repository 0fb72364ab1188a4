/*
 * Contract that ShareOrderPresenter drives: it receives each page's rows with their page number,
 * and setRefreshing is called with false on page 1 and true once paging has ended.
 */
package net.dravoza.app.vip.shareorder;

import com.base.ib.rxHelper.ContentHost;
import com.base.ib.rxHelper.RxActivity;
import com.base.ib.view.ContentLayout;

import java.util.List;

import net.dravoza.app.vipTap.model.bean.ShareOrderBean;

public interface ShareOrderView extends ContentHost<RxActivity, ContentLayout> {

    void showShareOrders(List<ShareOrderBean.ListBean.OrderGoodsBean> list, int page);

    void setRefreshing(boolean refreshing);
}
