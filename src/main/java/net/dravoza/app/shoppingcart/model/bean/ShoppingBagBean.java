/*
 * Serializable model of the whole shopping cart: top-level counts and totals, a notice, and a list
 * of goods items, each with prices, SKU attributes, a selection flag, a level type, flash-sale
 * data and an activity. Most fields start as empty strings, zeros, fresh nested beans or an empty
 * list, so a new instance can be read without null checks. BottomPayView reads selected_sku, the
 * price and return-money strings, and each item's level_type and selected values to build its
 * labels and select-all state. The goods items carry one non-serializable field that readObject
 * rebuilds after deserialization.
 */
package net.dravoza.app.shoppingcart.model.bean;

import android.text.SpannableStringBuilder;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import net.dravoza.app.common.view.iconview.bean.IconBean;
import net.dravoza.app.goodDetail.model.bean.GoodsDetailExtraBean;

/**
 * 购物车Bean
 */
public class ShoppingBagBean implements Serializable{
    /**
     * Starts as a fresh NoticeBean, so getNotice returns an object rather than null unless
     * setNotice(null) is called.
     */
    private NoticeBean notice = new NoticeBean();
    private int invalid_num;
    private int cart_sku_num;
    /**
     * A string kept alongside the int cart_sku_num; the two are set independently and nothing here
     * keeps them consistent.
     */
    private String cart_sku = "";
    /**
     * BottomPayView puts this count into its pay label, e.g. 3 gives "结算(3)".
     */
    private int selected_sku;
    /**
     * BottomPayView shows this after "合计 ¥" as is, so it must arrive already formatted.
     */
    private String selected_goods_price = "";
    /**
     * BottomPayView shows the return-money text only when this is non-empty and the bar is not in
     * edit mode.
     */
    private String selected_return_money = "";

    public NoticeBean getNotice() {
        return notice;
    }

    public void setNotice(NoticeBean notice) {
        this.notice = notice;
    }

    public int getInvalid_num() {
        return invalid_num;
    }

    public void setInvalid_num(int invalid_num) {
        this.invalid_num = invalid_num;
    }

    public int getCart_sku_num() {
        return cart_sku_num;
    }

    public void setCart_sku_num(int cart_sku_num) {
        this.cart_sku_num = cart_sku_num;
    }

    public String getCart_sku() {
        return cart_sku;
    }

    public void setCart_sku(String cart_sku) {
        this.cart_sku = cart_sku;
    }

    public int getSelected_sku() {
        return selected_sku;
    }

    public void setSelected_sku(int selected_sku) {
        this.selected_sku = selected_sku;
    }

    public String getSelected_goods_price() {
        return selected_goods_price;
    }

    public void setSelected_goods_price(String selected_goods_price) {
        this.selected_goods_price = selected_goods_price;
    }

    public String getSelected_return_money() {
        return selected_return_money;
    }

    public void setSelected_return_money(String selected_return_money) {
        this.selected_return_money = selected_return_money;
    }

    /**
     * BottomPayView iterates this list: only items with level_type 1 count toward select-all, and
     * an empty list hides the bar.
     */
    private List<GoodsListBean> goods_list = new ArrayList<>();

    /**
     * One goods row in the cart, holding its ids, prices, attribute pairs, quantity, selection
     * flag, flash-sale data, activity and icon.
     */
    public static class GoodsListBean implements Serializable{
        public SpannableStringBuilder getFlashsaleToSpannable() {
            return flashsaleToSpannable;
        }

        public void setFlashsaleToSpannable(SpannableStringBuilder flashsaleToSpannable) {
            this.flashsaleToSpannable = flashsaleToSpannable;
        }

        /**
         * Transient, so Java serialization skips it; without readObject it would come back null
         * after deserialization.
         */
        private transient SpannableStringBuilder flashsaleToSpannable = new SpannableStringBuilder();

        /**
         * Field initializers do not run when a Serializable object is deserialized, so after
         * defaultReadObject restores the other fields the transient builder is recreated here to
         * keep the getter non-null.
         */
        private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
            in.defaultReadObject();
            flashsaleToSpannable = new SpannableStringBuilder();
        }

        /**
         * The activity bean type comes from the goods-detail model and defaults to a new instance,
         * never null at construction.
         */
        private GoodsDetailExtraBean.FullReductionDiscountBean.ListBean activity = new GoodsDetailExtraBean.FullReductionDiscountBean.ListBean();
        private FlashsaleBean flashsale = new FlashsaleBean();
        public GoodsDetailExtraBean.FullReductionDiscountBean.ListBean getActivity() {
            return activity;
        }

        public void setActivity(GoodsDetailExtraBean.FullReductionDiscountBean.ListBean activity) {
            this.activity = activity;
        }
        public FlashsaleBean getFlashsale() {
            return flashsale;
        }

        public void setFlashsale(FlashsaleBean flashsale) {
            this.flashsale = flashsale;
        }
        private String cart_id = "";
        private String oprice = "";
        private String cprice = "";
        private String goods_id = "";
        private String sku_id = "";
        private String av_zid = "";
        private String av_zvalue = "";
        private String av_fid = "";
        private String av_fvalue = "";
        private String title = "";
        private String images = "";
        private int num;
        /**
         * BottomPayView treats 0 as unselected and writes 1 or 0 to every item when select-all is
         * toggled in edit mode.
         */
        private int selected;
        /**
         * Defaults to 1 rather than Java's 0, so a row that never receives this value keeps 1.
         */
        private int isRevisability = 1;
        private String return_amount = "";
        private String jumpUrl = "";
        private String status_des = "";
        /**
         * Defaults to 1, which is the only value BottomPayView counts, so an item that never
         * receives a level_type is treated as a countable row.
         */
        private int level_type = 1;
        public String getJumpUrl() {
            return jumpUrl;
        }
        public String getStatus_des() {
            return status_des;
        }

        public void setStatus_des(String status_des) {
            this.status_des = status_des;
        }

        public int getLevel_type() {
            return level_type;
        }

        public void setLevel_type(int level_type) {
            this.level_type = level_type;
        }


        public void setJumpUrl(String jumpUrl) {
            this.jumpUrl = jumpUrl;
        }
        public String getCart_id() {
            return cart_id;
        }

        public void setCart_id(String cart_id) {
            this.cart_id = cart_id;
        }

        public int getIsRevisability() {
            return isRevisability;
        }

        public void setIsRevisability(int isRevisability) {
            this.isRevisability = isRevisability;
        }

        /**
         * Starts as a new IconBean, so getIcon is non-null until setIcon(null).
         */
        private IconBean icon = new IconBean();

        public String getOprice() {
            return oprice;
        }

        public void setOprice(String oprice) {
            this.oprice = oprice;
        }

        public String getCprice() {
            return cprice;
        }

        public void setCprice(String cprice) {
            this.cprice = cprice;
        }

        public String getGoods_id() {
            return goods_id;
        }

        public void setGoods_id(String goods_id) {
            this.goods_id = goods_id;
        }

        public String getSku_id() {
            return sku_id;
        }

        public void setSku_id(String sku_id) {
            this.sku_id = sku_id;
        }

        public String getAv_zid() {
            return av_zid;
        }

        public void setAv_zid(String av_zid) {
            this.av_zid = av_zid;
        }

        public String getAv_zvalue() {
            return av_zvalue;
        }

        public void setAv_zvalue(String av_zvalue) {
            this.av_zvalue = av_zvalue;
        }

        public String getAv_fid() {
            return av_fid;
        }

        public void setAv_fid(String av_fid) {
            this.av_fid = av_fid;
        }

        public String getAv_fvalue() {
            return av_fvalue;
        }

        public void setAv_fvalue(String av_fvalue) {
            this.av_fvalue = av_fvalue;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getImages() {
            return images;
        }

        public void setImages(String images) {
            this.images = images;
        }

        public int getNum() {
            return num;
        }

        public void setNum(int num) {
            this.num = num;
        }

        public String getReturn_amount() {
            return return_amount;
        }

        public void setReturn_amount(String return_amount) {
            this.return_amount = return_amount;
        }

        public int getSelected() {
            return selected;
        }

        public void setSelected(int selected) {
            this.selected = selected;
        }

        public IconBean getIcon() {
            return icon;
        }

        public void setIcon(IconBean icon) {
            this.icon = icon;
        }
    }

    public List<GoodsListBean> getGoods_list() {
        return goods_list;
    }

    public void setGoods_list(List<GoodsListBean> goods_list) {
        this.goods_list = goods_list;
    }

    /**
     * The cart notice: a description and a jump URL, both empty by default;
     * ShoppingCartView.showNotice receives this type.
     */
    public static class NoticeBean implements Serializable{
        private String desc = "";
        private String jumpUrl = "";

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public String getJumpUrl() {
            return jumpUrl;
        }

        public void setJumpUrl(String jumpUrl) {
            this.jumpUrl = jumpUrl;
        }
    }

    /**
     * Flash-sale data for one goods row: status, price and description strings, plus a
     * remaining-time value as a long alongside a separate text form.
     */
    public static class FlashsaleBean implements Serializable{

        private String status = "";
        private String cprice = "";
        private String lefttime_desc = "";
        /**
         * A long defaulting to 0; nothing here ties it to lefttime_desc or gives its unit.
         */
        private long lefttime = 0;
        private String brokerage = "";
        private String desc_left = "";
        private String desc_right = "";
        private String desc_bottom = "";

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getCprice() {
            return cprice;
        }

        public void setCprice(String cprice) {
            this.cprice = cprice;
        }

        public String getLefttime_desc() {
            return lefttime_desc;
        }

        public void setLefttime_desc(String lefttime_desc) {
            this.lefttime_desc = lefttime_desc;
        }

        public long getLefttime() {
            return lefttime;
        }

        public void setLefttime(long lefttime) {
            this.lefttime = lefttime;
        }

        public String getBrokerage() {
            return brokerage;
        }

        public void setBrokerage(String brokerage) {
            this.brokerage = brokerage;
        }

        public String getDesc_left() {
            return desc_left;
        }

        public void setDesc_left(String desc_left) {
            this.desc_left = desc_left;
        }

        public String getDesc_right() {
            return desc_right;
        }

        public void setDesc_right(String desc_right) {
            this.desc_right = desc_right;
        }

        public String getDesc_bottom() {
            return desc_bottom;
        }

        public void setDesc_bottom(String desc_bottom) {
            this.desc_bottom = desc_bottom;
        }
    }
}
