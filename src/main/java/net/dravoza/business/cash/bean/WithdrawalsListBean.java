/*
 * One page of wallet entries with an int paging flag; the list starts empty, so it is not null
 * unless the parser overwrites it.
 */
package net.dravoza.business.cash.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * Wallet detail page from wallet/details.
 */
public class WithdrawalsListBean {

    public int has_more_page;
    public List<ListBean> list = new ArrayList<>();

    public int getHas_more_page() {
        return has_more_page;
    }

    public List<ListBean> getList() {
        return list;
    }

    /**
     * One entry: name, balance text, time, description and an address to open for it, each kept as
     * a string as sent.
     */
    public static class ListBean {
        public String name;
        public String balance_txt;
        public String add_time;
        public String desc;
        public String jump_url;

        public String getName() {
            return name;
        }

        public String getBalance_txt() {
            return balance_txt;
        }

        public String getAdd_time() {
            return add_time;
        }

        public String getDesc() {
            return desc;
        }

        public String getJump_url() {
            return jump_url;
        }
    }
}
