/*
 * Contract the order list fragment implements: showOrders gets a page of orders with its offset
 * and a right-side title, along with error display and whether more pages remain.
 */
package net.dravoza.app.order.contract;

import com.base.ib.rxHelper.ContentHost;
import com.base.ib.rxHelper.RxFragment;
import com.base.ib.view.ContentLayout;

import java.util.List;

import net.dravoza.app.order.bean.OrderItemBean;

public interface OrderListView extends ContentHost<RxFragment,ContentLayout> {
    void showOrders(int offset,List<OrderItemBean> orderlist,String right_title);
    void showError(String errorMsg);
    void setHasMore(boolean hasMore);
}
