/*
 * Serializable holder for seven String fields: order states, image, goods title, num text,
 * delivery code, express text and a jump URL. Each has a plain getter and setter that store the
 * value unchanged.
 */
package net.dravoza.business.message.bean;

import java.io.Serializable;

public class MessageExpressBean implements Serializable {

    private String order_states;
    private String img;
    private String goods_title;
    private String num_text;
    /**
     * Kept as a string, so leading zeros or letters in a code survive unchanged.
     */
    private String delivery_code;
    private String express_text;
    private String jumpUrl;

    /**
     * All seven fields default to empty strings, so unset values read as non-null. The setters
     * accept null without checking, and that null then replaces the default.
     */
    public MessageExpressBean() {
        this.order_states = "";
        this.img = "";
        this.goods_title = "";
        this.num_text = "";
        this.delivery_code = "";
        this.express_text = "";
        this.jumpUrl = "";
    }

    public String getOrder_states() {
        return order_states;
    }

    public void setOrder_states(String order_states) {
        this.order_states = order_states;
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

    public String getNum_text() {
        return num_text;
    }

    public void setNum_text(String num_text) {
        this.num_text = num_text;
    }

    public String getDelivery_code() {
        return delivery_code;
    }

    public void setDelivery_code(String delivery_code) {
        this.delivery_code = delivery_code;
    }

    public String getExpress_text() {
        return express_text;
    }

    public void setExpress_text(String express_text) {
        this.express_text = express_text;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    public void setJumpUrl(String jumpUrl) {
        this.jumpUrl = jumpUrl;
    }
}
