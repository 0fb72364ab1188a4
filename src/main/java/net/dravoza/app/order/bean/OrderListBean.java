/*
 * Holds one page of order-list results: the OrderItemBean entries in list order and an int
 * has_more_page flag.
 */
package net.dravoza.app.order.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 订单列表的数据
 */
public class OrderListBean implements Serializable{
    /**
     * Defaults to 1 rather than 0, so a bean never given a value reports 1.
     */
    private int has_more_page = 1;
    private List<OrderItemBean> order_list = new ArrayList<>();

    public List<OrderItemBean> getOrder_list() {
        return order_list;
    }

    public int getHas_more_page() {
        return has_more_page;
    }

    public void setHas_more_page(int has_more_page) {
        this.has_more_page = has_more_page;
    }

    public void setOrder_list(List<OrderItemBean> order_list) {
        this.order_list = order_list;
    }
}
