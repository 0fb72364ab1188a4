/*
 * Holds one page of category goods: a has_more_page value, the goods items and the MsortBean sort
 * options. Both lists start as empty ArrayLists, so their getters return an empty list rather than
 * null unless a setter was given null. Getters return the stored list itself and setters store the
 * caller's reference, so changes made by either side are seen by the other. The two nested static
 * holders, ShareInfoBean and CountryBean, are plain getter/setter pairs whose fields start with
 * defaults. No field of the outer class refers to either of them.
 */
package net.dravoza.app.category.model.bean;

import java.util.ArrayList;
import java.util.List;

import net.dravoza.app.baseGoodsList.model.bean.BaseGoodsListBean;
import net.dravoza.app.search.model.bean.MsortBean;

public class CategoryGoodListBean {
    /**
     * Kept as a raw int. Nothing here turns it into true or false, so the code that reads it
     * decides which values mean another page exists.
     */
    private int has_more_page;
    /**
     * Starts empty so that a response with no goods still gives callers a list they can loop over.
     */
    private List<BaseGoodsListBean.GoodsBean> goods = new ArrayList<BaseGoodsListBean.GoodsBean>();
    /**
     * Uses the same element type that SelectTabLayout.setData takes to build its sort tabs.
     */
    private List<MsortBean> msort = new ArrayList<MsortBean>();

    public int getHas_more_page() {
        return has_more_page;
    }

    public void setHas_more_page(int has_more_page) {
        this.has_more_page = has_more_page;
    }

    /**
     * Returns the live list, not a copy, so adding to or clearing the result changes this bean.
     */
    public List<BaseGoodsListBean.GoodsBean> getGoods() {
        return goods;
    }

    public void setGoods(List<BaseGoodsListBean.GoodsBean> goods) {
        // Replaces the default empty list outright; passing null makes getGoods return null
        // afterwards.
        this.goods = goods;
    }

    public List<MsortBean> getMsort() {
        return msort;
    }

    public void setMsort(List<MsortBean> msort) {
        this.msort = msort;
    }

    /**
     * Every String field starts as "" so its getter returns a non-null value until a setter stores
     * null.
     */
    public static class ShareInfoBean {
        private String share_title = "";
        private String share_content = "";
        private String appid = "";
        private String share_url = "";
        private String share_sub_title = "";
        private String share_sub_content = "";
        private String share_webpager_url = "";
        private String share_image = "";
        private String share_platform = "";
        /**
         * Numeric share type with a default of 0; nothing here interprets its values.
         */
        private int wxshare_type = 0;
        private String qrcode_sub_title = "";
        private String qrcode_icon = "";

        public String getShare_image() {
            return share_image;
        }

        public void setShare_image(String share_image) {
            this.share_image = share_image;
        }

        public String getShare_webpager_url() {
            return share_webpager_url;
        }

        public void setShare_webpager_url(String share_webpager_url) {
            this.share_webpager_url = share_webpager_url;
        }

        public String getShare_sub_title() {
            return share_sub_title;
        }

        public void setShare_sub_title(String share_sub_title) {
            this.share_sub_title = share_sub_title;
        }

        public String getShare_sub_content() {
            return share_sub_content;
        }

        public void setShare_sub_content(String share_sub_content) {
            this.share_sub_content = share_sub_content;
        }

        public String getShare_title() {
            return share_title;
        }

        public void setShare_title(String share_title) {
            this.share_title = share_title;
        }

        public String getShare_content() {
            return share_content;
        }

        public void setShare_content(String share_content) {
            this.share_content = share_content;
        }

        public String getAppid() {
            return appid;
        }

        public void setAppid(String appid) {
            this.appid = appid;
        }

        public String getShare_url() {
            return share_url;
        }

        public void setShare_url(String share_url) {
            this.share_url = share_url;
        }

        public String getShare_platform() {
            return share_platform;
        }

        public void setShare_platform(String share_platform) {
            this.share_platform = share_platform;
        }

        public int getWxshare_type() {
            return wxshare_type;
        }

        public void setWxshare_type(int wxshare_type) {
            this.wxshare_type = wxshare_type;
        }

        public String getQrcode_sub_title() {
            return qrcode_sub_title;
        }

        public void setQrcode_sub_title(String qrcode_sub_title) {
            this.qrcode_sub_title = qrcode_sub_title;
        }

        public String getQrcode_icon() {
            return qrcode_icon;
        }

        public void setQrcode_icon(String qrcode_icon) {
            this.qrcode_icon = qrcode_icon;
        }
    }

    /**
     * Name and logo both default to "" so display code can use them without a null check.
     */
    public static class CountryBean {

        private String name = "";

        private String logo = "";

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getLogo() {
            return logo;
        }

        public void setLogo(String logo) {
            this.logo = logo;
        }
    }
}
