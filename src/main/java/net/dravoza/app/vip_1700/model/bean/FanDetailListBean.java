/*
 * Holds the parsed data object of the fans/contribute response: one fan's profile fields, summary
 * figures, and a paged list of entries in ListBean. String fields start as empty strings and the
 * list starts as an empty ArrayList. So a bean parsed from an empty object, as FanContributeModel
 * does when data is absent, has no null strings or list unless a setter assigns null. Accessor
 * names keep the snake_case JSON keys, which fastjson uses to match properties.
 */
package net.dravoza.app.vip_1700.model.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 粉丝详情
 */

public class FanDetailListBean {
    private String avatar="";
    private String nick_name= "";
    private String qrcode= "";
    /**
     * has_more_page and fans_level are ints without an initializer, so they read 0 when their keys
     * are missing from the JSON.
     */
    private int has_more_page;
    /**
     * The list starts empty rather than null, so callers can iterate it directly when the response
     * carries no list. setList can still replace it with null.
     */
    private List<ListBean> list = new ArrayList<>();

    /**
     * Profit and the view and buy counts are kept as strings, so the bean stores the server's text
     * without any numeric parsing.
     */
    private String total_profit = "";
    private String view_count = "";
    private String buy_count = "";
    private String suggest = "";
    private String favorite_cate = "";
    private String mobile = "";
    private int fans_level;
    private String watch_icon="";

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getNick_name() {
        return nick_name;
    }

    public void setNick_name(String nick_name) {
        this.nick_name = nick_name;
    }

    public String getQrcode() {
        return qrcode;
    }

    public void setQrcode(String qrcode) {
        this.qrcode = qrcode;
    }

    public String getTotal_profit() {
        return total_profit;
    }

    public void setTotal_profit(String total_profit) {
        this.total_profit = total_profit;
    }

    public int getHas_more_page() {
        return has_more_page;
    }

    public void setHas_more_page(int has_more_page) {
        this.has_more_page = has_more_page;
    }

    public List<ListBean> getList() {
        return list;
    }

    /**
     * Replaces the default list outright, including with null.
     */
    public void setList(List<ListBean> list) {
        this.list = list;
    }

    public String getView_count() {
        return view_count;
    }

    public void setView_count(String view_count) {
        this.view_count = view_count;
    }

    public String getBuy_count() {
        return buy_count;
    }

    public void setBuy_count(String buy_count) {
        this.buy_count = buy_count;
    }

    public String getSuggest() {
        return suggest;
    }

    public void setSuggest(String suggest) {
        this.suggest = suggest;
    }

    public String getFavorite_cate() {
        return favorite_cate;
    }

    public void setFavorite_cate(String favorite_cate) {
        this.favorite_cate = favorite_cate;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public int getFans_level() {
        return fans_level;
    }

    public void setFans_level(int fans_level) {
        this.fans_level = fans_level;
    }

    public String getWatch_icon() {
        return watch_icon;
    }

    public void setWatch_icon(String watch_icon) {
        this.watch_icon = watch_icon;
    }


    /**
     * One entry of the paged list. Title, money text, time and picture default to empty strings.
     */
    public static class ListBean {
        private String title="";
        private String money_txt= "";
        private String time="";
        private String pic = "";
        /**
         * is_purchase, is_favorite and is_cart are ints with no initializer, so each reads 0 when
         * absent from the JSON.
         */
        private int is_purchase;
        private int is_favorite;
        private int is_cart;

        public int getIs_cart() {
            return is_cart;
        }

        public void setIs_cart(int is_cart) {
            this.is_cart = is_cart;
        }

        public int getIs_favorite() {
            return is_favorite;
        }

        public void setIs_favorite(int is_favorite) {
            this.is_favorite = is_favorite;
        }

        public String getPic() {
            return pic;
        }

        public void setPic(String pic) {
            this.pic = pic;
        }

        public int getIs_purchase() {
            return is_purchase;
        }

        public void setIs_purchase(int is_purchase) {
            this.is_purchase = is_purchase;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getMoney_txt() {
            return money_txt;
        }

        public void setMoney_txt(String money_txt) {
            this.money_txt = money_txt;
        }

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }
    }
}
