/*
 * View contract for a fragment-hosted paged list of order goods, where showItems gets each page
 * with its number and setNoMore marks the end.
 */
package net.dravoza.app.vipTap.view2;

import com.base.ib.rxHelper.ContentHost;
import com.base.ib.rxHelper.RxFragment;
import com.base.ib.view.ContentLayout;

import java.util.List;

import net.dravoza.app.vipTap.model.bean.ShareOrderBean;

public interface ShareOrderView extends ContentHost<RxFragment, ContentLayout> {


    void setNoMore(boolean noMore);

    void showItems(List<ShareOrderBean.ListBean.OrderGoodsBean> order_goods, int page);
}
