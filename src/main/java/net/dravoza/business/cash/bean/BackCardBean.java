/*
 * Wraps the seller's bank card list. The list starts empty, and each item gives one card's id,
 * holder name, number and bank name as strings.
 */
package net.dravoza.business.cash.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * The seller's bank cards, from seller/card_list.
 */
public class BackCardBean {

    public List<BackCardListItemBean> list = new ArrayList<>();

    public List<BackCardListItemBean> getList() {
        return list;
    }

    /**
     * One card row, with every field kept as the string the server sends.
     */
    public static class BackCardListItemBean {
        public String id;
        public String name;
        public String card_no;
        public String bank_name;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getCard_no() {
            return card_no;
        }

        public String getBank_name() {
            return bank_name;
        }
    }
}
