/*
 * Serializable holder for one message's fields: ten String values (msg type, title, desc, image,
 * goods title, goods SKU, goods buyer, rebate, states text and a jump URL). Each one is read and
 * written through a plain getter and setter that does no checks or conversion.
 */
package net.dravoza.business.message.bean;

import java.io.Serializable;

public class MessageBrokerageBean implements Serializable {

    private String msg_type;
    private String title;
    private String desc;
    private String img;
    private String goods_title;
    private String goods_sku;
    private String goods_buyer;
    /**
     * Kept as text and never parsed or formatted as a number here, so whatever digits or symbols
     * were set come back exactly as given.
     */
    private String rebate;
    private String states_text;
    private String jumpUrl;

    /**
     * Every field starts as an empty string rather than null, so a bean that was only partly
     * filled still returns non-null values. A setter given null does store null, because none of
     * the setters check their argument.
     */
    public MessageBrokerageBean() {
        this.msg_type = "";
        this.title = "";
        this.desc = "";
        this.img = "";
        this.goods_title = "";
        this.goods_sku = "";
        this.goods_buyer = "";
        this.rebate = "";
        this.states_text = "";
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

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getGoods_title() {
        return goods_title;
    }

    public void setGoods_title(String goods_title) {
        this.goods_title = goods_title;
    }

    public String getGoods_sku() {
        return goods_sku;
    }

    public void setGoods_sku(String goods_sku) {
        this.goods_sku = goods_sku;
    }

    public String getGoods_buyer() {
        return goods_buyer;
    }

    public void setGoods_buyer(String goods_buyer) {
        this.goods_buyer = goods_buyer;
    }

    public String getRebate() {
        return rebate;
    }

    public void setRebate(String rebate) {
        this.rebate = rebate;
    }

    public String getStates_text() {
        return states_text;
    }

    public void setStates_text(String states_text) {
        this.states_text = states_text;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    public void setJumpUrl(String jumpUrl) {
        this.jumpUrl = jumpUrl;
    }
}
