/*
 * Serializable holder for a system message that may carry a coupon: seven String fields for msg
 * type, title, desc, coupon price, coupon title, coupon time and a jump URL. Each is exposed
 * through a plain getter and setter.
 */
package net.dravoza.business.message.bean;

import java.io.Serializable;

public class MessageSystemBean implements Serializable {

    private String msg_type;
    private String title;
    private String desc;
    private String coupon_price;
    private String coupon_title;
    /**
     * Stored as raw text; no date parsing or validation happens here.
     */
    private String coupon_time;
    private String jumpUrl;

    /**
     * Defaults every field to an empty string, so a bean without coupon data still returns
     * non-null text. The setters store whatever they receive, null included.
     */
    public MessageSystemBean() {
        this.msg_type = "";
        this.title = "";
        this.desc = "";
        this.coupon_price = "";
        this.coupon_title = "";
        this.coupon_time = "";
        this.jumpUrl = "";
    }

    public String getMsg_type() {
        return msg_type;
    }

    public void setMsg_type(String msg_type) {
        this.msg_type = msg_type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getCoupon_price() {
        return coupon_price;
    }

    public void setCoupon_price(String coupon_price) {
        this.coupon_price = coupon_price;
    }

    public String getCoupon_title() {
        return coupon_title;
    }

    public void setCoupon_title(String coupon_title) {
        this.coupon_title = coupon_title;
    }

    public String getCoupon_time() {
        return coupon_time;
    }

    public void setCoupon_time(String coupon_time) {
        this.coupon_time = coupon_time;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    public void setJumpUrl(String jumpUrl) {
        this.jumpUrl = jumpUrl;
    }
}
