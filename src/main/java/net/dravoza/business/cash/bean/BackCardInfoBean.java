/*
 * A plain holder of one card's fields, all strings as sent. The fields are public, so callers can
 * change them directly and the getters are only for reading.
 */
package net.dravoza.business.cash.bean;

/**
 * One bank card from seller/card_info, shown to be edited.
 */
public class BackCardInfoBean {

    public String id;
    public String name;
    public String card_no;
    public String bank_name;
    public String province;
    public String city;
    public String cert_no;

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

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getCert_no() {
        return cert_no;
    }
}
