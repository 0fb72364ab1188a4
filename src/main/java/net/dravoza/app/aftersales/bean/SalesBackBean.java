/*
 * Mutable page of after-sales goods: a more-pages flag, an announcement and a list of
 * OrderGoodsBean. Each OrderGoodsBean describes one goods line, with ids, prices and counts kept
 * as strings, an IconBean and a list of AftersalesOprateBean. Nothing is parsed here; values
 * arrive only through setters. Every field starts at a non-null default ("", 0, an empty list or a
 * new IconBean), so getters never return null unless a setter was given null.
 */
package net.dravoza.app.aftersales.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import net.dravoza.app.common.view.iconview.bean.IconBean;

public class SalesBackBean implements Serializable {

    /**
     * Plain int flag, 0 by default; this class gives no meaning to other values.
     */
    private int has_more_page = 0;
    private String announcement = "";
    /**
     * getOrdergoods returns this same list, so callers can add items directly; setOrdergoods
     * replaces the reference.
     */
    private List<OrderGoodsBean> ordergoods = new ArrayList<>();

    public void setHas_more_page(int has_more_page) {
        this.has_more_page = has_more_page;
    }

    public void setAnnouncement(String announcement) {
        this.announcement = announcement;
    }

    public void setOrdergoods(List<OrderGoodsBean> ordergoods) {
        this.ordergoods = ordergoods;
    }

    public int getHas_more_page() {
        return has_more_page;
    }

    public String getAnnouncement() {
        return announcement;
    }

    public List<OrderGoodsBean> getOrdergoods() {
        return ordergoods;
    }

    /**
     * Static nested, so it can be created and serialized without an outer SalesBackBean instance.
     */
    public static class OrderGoodsBean implements Serializable{

        private String goods_id = "";
        private String title = "";
        private String av_zvalue = "";
        private String av_fvalue = "";
        private String images = "";
        private String num = "";
        /**
         * Prices are kept as strings and no arithmetic is done on them here.
         */
        private String cprice = "";
        private String real_price = "";
        private String applyTime = "";
        /**
         * Each instance gets its own IconBean, so changing one goods line's icon does not affect
         * another.
         */
        private IconBean icon = new IconBean();
        private String refundStatus = "";
        private int goods_status = 0;
        private String sgid = "";
        private String boid = "";
        /**
         * Uses the same bean type as the operation list of the refund detail.
         */
        private List<AftersalesOprateBean> oprate = new ArrayList<>();

        public String getGoods_id() {
            return goods_id;
        }

        public void setGoods_id(String goods_id) {
            this.goods_id = goods_id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getApplyTime() {
            return applyTime;
        }

        public void setApplyTime(String applyTime) {
            this.applyTime = applyTime;
        }

        public IconBean getIcon() {
            return icon;
        }

        /**
         * Accepts null, which replaces the non-null default.
         */
        public void setIcon(IconBean icon) {
            this.icon = icon;
        }

        public String getRefundStatus() {
            return refundStatus;
        }

        public void setRefundStatus(String refundStatus) {
            this.refundStatus = refundStatus;
        }

        public int getGoods_status() {
            return goods_status;
        }

        public void setGoods_status(int goods_status) {
            this.goods_status = goods_status;
        }

        public String getSgid() {
            return sgid;
        }

        public void setSgid(String sgid) {
            this.sgid = sgid;
        }

        public String getBoid() {
            return boid;
        }

        public void setBoid(String boid) {
            this.boid = boid;
        }

        public List<AftersalesOprateBean> getOprate() {
            return oprate;
        }

        public void setOprate(List<AftersalesOprateBean> oprate) {
            this.oprate = oprate;
        }

        public String getAv_zvalue() {
            return av_zvalue;
        }

        public void setAv_zvalue(String av_zvalue) {
            this.av_zvalue = av_zvalue;
        }

        public String getAv_fvalue() {
            return av_fvalue;
        }

        public void setAv_fvalue(String av_fvalue) {
            this.av_fvalue = av_fvalue;
        }

        public String getImages() {
            return images;
        }

        public void setImages(String images) {
            this.images = images;
        }

        public String getNum() {
            return num;
        }

        public void setNum(String num) {
            this.num = num;
        }

        public String getCprice() {
            return cprice;
        }

        public void setCprice(String cprice) {
            this.cprice = cprice;
        }

        public String getReal_price() {
            return real_price;
        }

        public void setReal_price(String real_price) {
            this.real_price = real_price;
        }
    }
}
