/*
 * Holds the "data" object of the order list response as two lists of OrderBean, filled by fastjson
 * through the setters. Both the outer class and OrderBean implement Serializable, so the whole
 * object can be Java-serialized; a field of a non-serializable type added to either would break
 * that. The two list fields have no default, unlike the strings in OrderBean.
 */
package net.dravoza.app.im.model.bean;

import java.io.Serializable;
import java.util.List;

public class IMOrderListBean implements Serializable {

    /**
     * Stays null when the response has no myOrder key, so callers must check for null before
     * iterating.
     */
    private List<OrderBean> myOrder;
    /**
     * Same null rule as myOrder: an absent otherOrder key leaves this field null.
     */
    private List<OrderBean> otherOrder;

    public List<OrderBean> getMyOrder() {
        return myOrder;
    }

    public void setMyOrder(List<OrderBean> myOrder) {
        this.myOrder = myOrder;
    }

    public List<OrderBean> getOtherOrder() {
        return otherOrder;
    }

    public void setOtherOrder(List<OrderBean> otherOrder) {
        this.otherOrder = otherOrder;
    }

    /**
     * One order line; every value, including price, count and creation time, is kept as a String,
     * so callers convert numbers themselves.
     */
    public static class OrderBean implements Serializable {

        /**
         * Each field starts as an empty string, so a key missing from the JSON reads as "" instead
         * of null.
         */
        private  String sg_order_no = "";
        private  String sg_goods_id = "";
        private  String sg_goods_price = "";
        private  String sg_goods_code = "";
        private  String sg_sku_id = "";
        private  String sg_goods_zvalue = "";
        private  String sg_goods_fvalue = "";
        private  String sg_img = "";
        private  String sg_goods_nums = "";
        private  String sg_goods_title = "";
        private  String soi_create_time = "";
        private  String sg_goods_status = "";
        private  String sg_goods_owner = "";

        /**
         * The underscored accessor names keep the fastjson property names identical to the
         * snake_case keys, such as sg_order_no, so renaming them to camel case would stop those
         * keys from binding.
         */
        public String getSg_order_no() {
            return sg_order_no;
        }

        public void setSg_order_no(String sg_order_no) {
            this.sg_order_no = sg_order_no;
        }

        public String getSg_goods_id() {
            return sg_goods_id;
        }

        public void setSg_goods_id(String sg_goods_id) {
            this.sg_goods_id = sg_goods_id;
        }

        public String getSg_goods_price() {
            return sg_goods_price;
        }

        public void setSg_goods_price(String sg_goods_price) {
            this.sg_goods_price = sg_goods_price;
        }

        public String getSg_goods_code() {
            return sg_goods_code;
        }

        public void setSg_goods_code(String sg_goods_code) {
            this.sg_goods_code = sg_goods_code;
        }

        public String getSg_sku_id() {
            return sg_sku_id;
        }

        public void setSg_sku_id(String sg_sku_id) {
            this.sg_sku_id = sg_sku_id;
        }

        public String getSg_goods_zvalue() {
            return sg_goods_zvalue;
        }

        public void setSg_goods_zvalue(String sg_goods_zvalue) {
            this.sg_goods_zvalue = sg_goods_zvalue;
        }

        public String getSg_goods_fvalue() {
            return sg_goods_fvalue;
        }

        public void setSg_goods_fvalue(String sg_goods_fvalue) {
            this.sg_goods_fvalue = sg_goods_fvalue;
        }

        public String getSg_img() {
            return sg_img;
        }

        public void setSg_img(String sg_img) {
            this.sg_img = sg_img;
        }

        public String getSg_goods_nums() {
            return sg_goods_nums;
        }

        public void setSg_goods_nums(String sg_goods_nums) {
            this.sg_goods_nums = sg_goods_nums;
        }

        public String getSg_goods_title() {
            return sg_goods_title;
        }

        public void setSg_goods_title(String sg_goods_title) {
            this.sg_goods_title = sg_goods_title;
        }

        public String getSoi_create_time() {
            return soi_create_time;
        }

        public void setSoi_create_time(String soi_create_time) {
            this.soi_create_time = soi_create_time;
        }

        public String getSg_goods_status() {
            return sg_goods_status;
        }

        public void setSg_goods_status(String sg_goods_status) {
            this.sg_goods_status = sg_goods_status;
        }

        public String getSg_goods_owner() {
            return sg_goods_owner;
        }

        public void setSg_goods_owner(String sg_goods_owner) {
            this.sg_goods_owner = sg_goods_owner;
        }

    }



}
