/*
 * Plain data holder for three string values and an integer cart count. Each value has a getter and
 * a setter that store and return it unchanged, with no checks.
 */
package net.dravoza.app.personalcenter.model.bean;

public class MessageReddotBean {

    /**
     * The strings start as "" rather than null, so a reader gets an empty string until a setter
     * runs. A setter can still store null.
     */
    private String nopay="";
    private String nodelivery="";
    private String aftersale="";

    private int cartNum;

    public String getNopay() {
        return nopay;
    }

    public void setNopay(String nopay) {
        this.nopay = nopay;
    }

    public String getNodelivery() {
        return nodelivery;
    }

    public void setNodelivery(String nodelivery) {
        this.nodelivery = nodelivery;
    }

    public String getAftersale() {
        return aftersale;
    }

    public void setAftersale(String aftersale) {
        this.aftersale = aftersale;
    }

    public int getCartNum() {
        return cartNum;
    }

    public void setCartNum(int cartNum) {
        this.cartNum = cartNum;
    }
}
