/*
 * Holds one coupon refund entry, read from a JSONObject with the keys title, txt, money and
 * coupon, or built empty and filled through setters.
 */
package net.dravoza.app.aftersales.bean;

import java.io.Serializable;

import org.json.JSONObject;

//优惠券退款
public class AftersalesCouponBean implements Serializable {
    /**
     * These fields have package-private access, so other classes in this package can read and
     * write them directly, bypassing the setters.
     */
    String title;
    String txt;
    String money;
    String coupon;

    public AftersalesCouponBean() {
    }

    /**
     * With a non-null object each field gets optString's result, which is "" for an absent key;
     * with null, all four fields stay null.
     */
    public AftersalesCouponBean(JSONObject jsonObject) {
        if (jsonObject != null) {
            title = jsonObject.optString("title");
            txt = jsonObject.optString("txt");
            money = jsonObject.optString("money");
            coupon = jsonObject.optString("coupon");
        }
    }

    public String getTitle() {
        return title;
    }

    public String getTxt() {
        return txt;
    }

    public String getMoney() {
        return money;
    }

    public String getCoupon() {
        return coupon;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTxt(String txt) {
        this.txt = txt;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public void setCoupon(String coupon) {
        this.coupon = coupon;
    }

}
