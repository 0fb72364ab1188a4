/*
 * Serializable holder for the pay-result response: PaymentRequest.queryPayResult has fastjson turn
 * the response's data object into this class, matching JSON keys to the snake_case setters such as
 * setPay_no and setBottom_btn. Nested types carry the bottom buttons, the new-customer block and
 * the list of MethodBean payment methods. Every field is initialized, strings to empty, times to
 * 0, lists to empty and new_customer to a fresh object, so keys the server leaves out read as
 * those defaults rather than null.
 */
package net.dravoza.app.pay.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 支付结果Bean
 */

public class PayResultBean  implements Serializable{
    private static final long serialVersionUID = 1L;
    /**
     * 支付单号
     */
    private String pay_no = "";
    /**
     * 支付金额
     */
    private String pay_amount = "";
    /**
     * 钱包支付金额
     */
    private String wallet_amount="";
    /**
     * 支付金额描述
     */
    private String amount_txt="";
    /**
     * 支付方式
     */
    private String pay_type = "";
    /**
     * 订单号
     */
    private String order_no = "";
    /**
     * 订单状态
     */
    private String order_status = "";
    /**
     * 支付状态
     */
    private String pay_status = "";
    /**
     * 支付失效时间
     */
    private long expire_time = 0;
    /**
     * Server clock value sent beside expire_time; like it, a long left at 0 when the response
     * omits the key.
     */
    private long server_current_time = 0;
    /**
     * 是否已支付
     */
    private String is_paid = "";
    /**
     * 支付结果主标题
     */
    private String title = "";
    /**
     * 支付结果副标题
     */
    private String desc = "";
    /**
     * VIP相关文案
     */
    private String vip_text = "";
    /**
     * 底下的按钮
     */
    private List<BottomBtnBean> bottom_btn = new ArrayList<>();
    /**
     * 新客
     */
    private NewCustomerBean new_customer = new NewCustomerBean();
    /**
     * 完成后跳转的链接
     */
    private String finish_url = "";
    /**
     * 支付方式列表
     */
    private List<MethodBean> pay_way_list = new ArrayList<>();
    /**
     * 用户等级
     */
    private int user_level = 0;
    /**
     * 跳转的URL
     */
    private String jumpUrl = "";

    /**
     * 是否是vip用户
     */
    private int is_vip = 0;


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

    public String getPay_no() {
        return pay_no;
    }

    public void setPay_no(String pay_no) {
        this.pay_no = pay_no;
    }

    public String getOrder_no() {
        return order_no;
    }

    public void setOrder_no(String order_no) {
        this.order_no = order_no;
    }

    public String getPay_type() {
        return pay_type;
    }

    public void setPay_type(String pay_type) {
        this.pay_type = pay_type;
    }

    public String getOrder_status() {
        return order_status;
    }

    public void setOrder_status(String order_status) {
        this.order_status = order_status;
    }

    public String getPay_status() {
        return pay_status;
    }

    public void setPay_status(String pay_status) {
        this.pay_status = pay_status;
    }

    /**
     * is_paid is kept as a string, so a check must compare text, not a boolean.
     */
    public void setIs_paid(String is_paid) {
        this.is_paid = is_paid;
    }


    public String getPay_amount() {
        return pay_amount;
    }

    public void setPay_amount(String pay_amount) {
        this.pay_amount = pay_amount;
    }

    public long getExpire_time() {
        return expire_time;
    }

    public void setExpire_time(long expire_time) {
        this.expire_time = expire_time;
    }

    public long getServer_current_time() {
        return server_current_time;
    }

    public void setServer_current_time(long server_current_time) {
        this.server_current_time = server_current_time;
    }

    public String getIs_paid() {
        return is_paid;
    }

    public String getVip_text() {
        return vip_text;
    }

    public void setVip_text(String vip_text) {
        this.vip_text = vip_text;
    }

    /**
     * Returns the held list itself, so changes made through it change this bean.
     */
    public List<BottomBtnBean> getBottom_btn() {
        return bottom_btn;
    }

    /**
     * Replaces the list outright; passing null removes the empty-list default.
     */
    public void setBottom_btn(List<BottomBtnBean> bottom_btn) {
        this.bottom_btn = bottom_btn;
    }

    /**
     * Starts as an empty NewCustomerBean, so callers may read it without a null check unless
     * setNew_customer is given null.
     */
    public NewCustomerBean getNew_customer() {
        return new_customer;
    }

    public void setNew_customer(NewCustomerBean new_customer) {
        this.new_customer = new_customer;
    }

    public String getFinish_url() {
        return finish_url;
    }

    public void setFinish_url(String finish_url) {
        this.finish_url = finish_url;
    }

    /**
     * MethodBean is Comparable by descending sort, so Collections.sort on this list orders methods
     * with the largest sort first.
     */
    public List<MethodBean> getPay_way_list() {
        return pay_way_list;
    }

    public void setPay_way_list(List<MethodBean> pay_way_list) {
        this.pay_way_list = pay_way_list;
    }

    public int getUser_level() {
        return user_level;
    }

    public void setUser_level(int user_level) {
        this.user_level = user_level;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    public void setJumpUrl(String jumpUrl) {
        this.jumpUrl = jumpUrl;
    }

    public int getIs_vip() {
        return is_vip;
    }

    public void setIs_vip(int is_vip) {
        this.is_vip = is_vip;
    }


    /**
     * Amounts arrive as strings, so any arithmetic on pay_amount or wallet_amount needs parsing
     * first; amount_txt is the ready-to-show description.
     */
    public String getWallet_amount() {
        return wallet_amount;
    }

    public void setWallet_amount(String wallet_amount) {
        this.wallet_amount = wallet_amount;
    }

    public String getAmount_txt() {
        return amount_txt;
    }

    public void setAmount_txt(String amount_txt) {
        this.amount_txt = amount_txt;
    }

    /**
     * Static nested so it can be created without a PayResultBean, which a JSON parser needs for
     * list elements; it declares no serialVersionUID, so Java derives one from the class shape,
     * and changing its fields changes that value.
     */
    public static class BottomBtnBean implements Serializable{
        private String btn_txt = "";
        private String btn_url = "";

        public String getBtn_txt() {
            return btn_txt;
        }

        public void setBtn_txt(String btn_txt) {
            this.btn_txt = btn_txt;
        }

        public String getBtn_url() {
            return btn_url;
        }

        public void setBtn_url(String btn_url) {
            this.btn_url = btn_url;
        }
    }
}
