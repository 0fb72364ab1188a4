/*
 * View contract for an order list in an RxFragment content host: it takes orders with a status and
 * request error text, load-more toggling, and error messages.
 */
package net.dravoza.business.order.view2;

import com.base.ib.rxHelper.ContentHost;
import com.base.ib.rxHelper.RxFragment;
import com.base.ib.view.ContentLayout;

import java.util.List;

import net.dravoza.business.order.model.bean.OrderItemBean;

public interface OrderListView extends ContentHost<RxFragment, ContentLayout> {

    void showOrderList(int status, List<OrderItemBean> orderItemBeanList, String reqErrMsg);

    void setLoadMoreEnabled(boolean enable);

    void showErrorMessage(String errorMsg);
}
