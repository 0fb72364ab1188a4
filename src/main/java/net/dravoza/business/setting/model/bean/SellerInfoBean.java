/*
 * Holds three public string fields for the seller page, the money and two tip texts, each with a
 * getter but no setter.
 */
package net.dravoza.business.setting.model.bean;

/**
 * "Mine" page data from seller/info.
 */
public class SellerInfoBean {

    public String money;
    public String card_tips;
    public String top_tips;

    public String getMoney() {
        return money;
    }

    public String getCard_tips() {
        return card_tips;
    }

    public String getTop_tips() {
        return top_tips;
    }
}
