/*
 * One page of store orders with the paging flag and the status tabs. Both lists start empty, so
 * they are not null unless the parser overwrites them.
 */
package net.dravoza.business.order.model.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * Store order page from order/manage_list with the status tabs.
 */
public class OrderListBean {

    public int has_more_page;
    public List<OrderItemBean> order_list = new ArrayList<>();
    public List<StatusListBean> status_list = new ArrayList<>();

    public int getHas_more_page() {
        return has_more_page;
    }

    public List<OrderItemBean> getOrder_list() {
        return order_list;
    }

    public List<StatusListBean> getStatus_list() {
        return status_list;
    }

    /**
     * One status tab: an int status code paired with the title shown on the tab.
     */
    public static class StatusListBean {
        public int status;
        public String title;

        public int getStatus() {
            return status;
        }

        public String getTitle() {
            return title;
        }
    }
}
