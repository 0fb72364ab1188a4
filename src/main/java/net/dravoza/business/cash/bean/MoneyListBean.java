/*
 * One page of the balance ledger: the paging flag, a total and the entry rows. The list starts
 * empty, so it is not null unless the parser sets it to null.
 */
package net.dravoza.business.cash.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * Balance ledger page from seller/money_list.
 */
public class MoneyListBean {

    /**
     * An int paging flag, while the total and all amounts stay strings and are never parsed here.
     */
    public int has_more_page;
    public String total;
    public List<ListBean> list = new ArrayList<>();

    public int getHas_more_page() {
        return has_more_page;
    }

    public String getTotal() {
        return total;
    }

    public List<ListBean> getList() {
        return list;
    }

    /**
     * One ledger entry, with its type name, amount, running total and time all kept as strings as
     * sent.
     */
    public static class ListBean {
        public String type_name;
        public String cur_total;
        public String time;
        public String money;

        public String getType_name() {
            return type_name;
        }

        public String getCur_total() {
            return cur_total;
        }

        public String getTime() {
            return time;
        }

        public String getMoney() {
            return money;
        }
    }
}
