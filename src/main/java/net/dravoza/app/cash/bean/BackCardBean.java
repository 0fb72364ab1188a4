/*
 * Holds the bound bank card as plain values: an id, the holder's name, the card number, the bank
 * name and the bank's province and city, each a String that stays null until set.
 */
package net.dravoza.app.cash.bean;

/**
 * The bound bank card ("data" of the bank card info request).
 */
public class BackCardBean {
    private String id;
    private String name;
    /**
     * A String, so leading zeros and digits beyond the range of long are kept exactly.
     */
    private String card_no;
    private String bank_name;
    private String province;
    private String city;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCard_no() {
        return card_no;
    }

    public void setCard_no(String card_no) {
        this.card_no = card_no;
    }

    public String getBank_name() {
        return bank_name;
    }

    public void setBank_name(String bank_name) {
        this.bank_name = bank_name;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }
}
