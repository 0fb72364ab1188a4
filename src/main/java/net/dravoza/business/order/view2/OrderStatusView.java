/*
 * Callback that receives the order status list taken from OrderListBean.
 */
package net.dravoza.business.order.view2;

import java.util.List;

import net.dravoza.business.order.model.bean.OrderListBean;

public interface OrderStatusView {

    void setStatusList(List<OrderListBean.StatusListBean> statusList);
}
