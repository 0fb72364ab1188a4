/*
 * Data holders that fastjson fills from the "data" object of a goods-list response: paging values
 * plus a list of GoodsBean items, each with an optional CountryBean. Field names match the JSON
 * keys, and the snake_case getters and setters follow them. Most String and object fields start as
 * "" or a fresh instance, so a key missing from the JSON leaves a non-null default. GoodsBean also
 * holds four SpannableStringBuilder fields and the type5IsLeft flag beside the parsed values.
 */
package net.dravoza.app.baseGoodsList.model.bean;

import android.text.SpannableStringBuilder;

import java.util.ArrayList;
import java.util.List;

import net.dravoza.app.common.view.iconview.bean.IconBean;
import net.dravoza.app.share.bean.ShareBean;

/**
 * data中数据
 */
public class BaseGoodsListBean {

    /**
     * has_more_page : 1
     * total : 15
     */

    private int has_more_page;
    /**
     * Defaults to 0 when the key is absent, as in the empty-data fallback of GoodsListModel.
     */
    private int total;
    /**
     * Starts as an empty list, so a response without goods still gives a non-null list; setGoods
     * stores whatever it is given, so that holds only until it is replaced.
     */
    private List<GoodsBean> goods = new ArrayList<>();

    /**
     * Kept as an int rather than a boolean, so callers compare it against the server's numeric
     * value.
     */
    public int getHas_more_page() {
        return has_more_page;
    }

    public void setHas_more_page(int has_more_page) {
        this.has_more_page = has_more_page;
    }

    public List<GoodsBean> getGoods() {
        return goods;
    }

    public void setGoods(List<GoodsBean> goods) {
        this.goods = goods;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    /**
     * Country name and logo for one goods item; both default to "", so an absent key reads as an
     * empty string, not null.
     */
    public static class CountryBean {

        /**
         * name : 印度
         */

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

    /**
     * One goods item; its status values and level fields are described in the comments below, and
     * every list, icon, share and country field starts as a fresh empty instance.
     */
    public static class GoodsBean {
        /**
         * status : 上架 1,下架 2,售完 3,未开始 11,已结束 12,一次性商品 已购买 13
         * 商品显示类型 14 需要购买 15 查看订单 16 已领取 17 我要邀请 18 去分享 19 失效 20
         * <20 goodsId paying统计,detail 统计
         * >20 不需要 paying统计,detail 统计
         */
        private int status;
        /**
         * goods_id : 334752
         * sale_price : 10.00
         * sort : 2
         */
        private String tab_id = "";
        /**
         * These image, brand and text fields all default to "", so the JSON may leave out any of
         * them.
         */
        private String main_pic = "";
        private String pic = "";
        private String brand_name = "";
        private String banner_pic = "";


        private String title = "";
        /**
         * Prices and profit are strings, so the server's own formatting, such as two decimal
         * places, reaches the UI unchanged.
         */
        private String sale_price = "";
        private String profit = "";
        private String profit_text = "";
        private String goods_id = "";
        private String jump_url = "";
        /**
         * level_type : 1类型1的可自定义 其他类型直接使用图片
         * level_name : 标
         * level_bg_color : 背景色
         * status_txt : 下单
         * level_no_space: 无边距
         */
        private int level_no_space;
        /**
         * Defaults to 2, so an item without level_type falls outside the customizable type 1 case
         * described above.
         */
        private int level_type = 2;
        private String level_name = "";
        private String level_bg_color = "";
        private String rank_icon = "";

        private String status_txt = "";
        /**
         * Defaults to 0 when absent.
         */
        private int sort;
        /**
         * Each bean gets its own IconBean, so getIcon is non-null unless setIcon replaces it with
         * null.
         */
        private IconBean icon = new IconBean();
        private String corner = "";
        private String sale_txt = "";
        private String level_pic = "";
        /**
         * Fresh ShareBean by default, so share data can be read without a null check until
         * replaced.
         */
        private ShareBean share_info = new ShareBean();
        /**
         * The three IconBean lists (flag, flag_extend, flag_action) each start empty and are
         * independent per item.
         */
        private List<IconBean> flag = new ArrayList<>();
        private List<IconBean> flag_extend = new ArrayList<>();
        private List<IconBean> flag_action=new ArrayList<>();
        /**
         * The four builders start empty and are mutable; text appended through a getter's result
         * changes this bean's own value.
         */
        private SpannableStringBuilder flagInfo = new SpannableStringBuilder();
        private SpannableStringBuilder flagAllInfo = new SpannableStringBuilder();
        private SpannableStringBuilder flagExtendInfo = new SpannableStringBuilder();
        private SpannableStringBuilder flagActionInfo = new SpannableStringBuilder();

        public String getLevel_bg_color() {
            return level_bg_color;
        }

        public void setLevel_bg_color(String level_bg_color) {
            this.level_bg_color = level_bg_color;
        }

        public int getLevel_no_space() {
            return level_no_space;
        }

        public void setLevel_no_space(int level_no_space) {
            this.level_no_space = level_no_space;
        }

        /**
         * Returns the live list, not a copy, so changes by a caller show up in the bean.
         */
        public List<IconBean> getFlag_action() {
            return flag_action;
        }

        public void setFlag_action(List<IconBean> flag_action) {
            this.flag_action = flag_action;
        }

        /**
         * Declared among the methods but initialised with the other fields; each item gets its own
         * CountryBean.
         */
        private CountryBean country = new CountryBean();

        public String getTab_id() {
            return tab_id;
        }

        public void setTab_id(String tab_id) {
            this.tab_id = tab_id;
        }

        public CountryBean getCountry() {
            return country;
        }







        /**
         * Defaults to true; setType5IsLeft is the only setter, and fastjson could also set it from
         * a matching "type5IsLeft" key.
         */
        private boolean type5IsLeft = true;

        public boolean isType5IsLeft() {
            return type5IsLeft;
        }

        public void setType5IsLeft(boolean type5IsLeft) {
            this.type5IsLeft = type5IsLeft;
        }

        public String getCorner() {
            return corner;
        }

        public void setCorner(String corner) {
            this.corner = corner;
        }

        public String getSale_txt() {
            return sale_txt;
        }

        public void setSale_txt(String sale_txt) {
            this.sale_txt = sale_txt;
        }

        public String getPic() {
            return pic;
        }

        public void setPic(String pic) {
            this.pic = pic;
        }

        public List<IconBean> getFlag() {
            return flag;
        }

        public void setFlag(List<IconBean> flag) {
            this.flag = flag;
        }

        public List<IconBean> getFlag_extend() {
            return flag_extend;
        }

        /**
         * Status is a plain int; the meaning of each value comes from the table in the field
         * comment above.
         */
        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public void setFlag_extend(List<IconBean> flag_extend) {
            this.flag_extend = flag_extend;
        }

        public String getRank_icon() {
            return rank_icon;
        }

        public String getStatus_txt() {
            return status_txt;
        }

        public String getBanner_pic() {
            return banner_pic;
        }

        public void setBanner_pic(String banner_pic) {
            this.banner_pic = banner_pic;
        }

        public void setStatus_txt(String status_txt) {
            this.status_txt = status_txt;
        }

        public void setRank_icon(String rank_icon) {
            this.rank_icon = rank_icon;
        }


        /**
         * Stores the given CountryBean as is, null included, which replaces the non-null default.
         */
        public void setCountry(CountryBean country) {
            this.country = country;
        }

        public String getLevel_pic() {
            return level_pic;
        }

        public void setLevel_pic(String level_pic) {
            this.level_pic = level_pic;
        }

        public ShareBean getShare_info() {
            return share_info;
        }

        public void setShare_info(ShareBean share_info) {
            this.share_info = share_info;
        }



        /**
         * Returns the builder itself, so display code and decorators share one instance per item.
         */
        public SpannableStringBuilder getFlagInfo() {
            return flagInfo;
        }

        public void setFlagInfo(SpannableStringBuilder flagInfo) {
            this.flagInfo = flagInfo;
        }

        public SpannableStringBuilder getFlagAllInfo() {
            return flagAllInfo;
        }

        public void setFlagAllInfo(SpannableStringBuilder flagAllInfo) {
            this.flagAllInfo = flagAllInfo;
        }

        public SpannableStringBuilder getFlagActionInfo() {
            return flagActionInfo;
        }

        public void setFlagActionInfo(SpannableStringBuilder flagActionInfo) {
            this.flagActionInfo = flagActionInfo;
        }

        public SpannableStringBuilder getFlagExtendInfo() {
            return flagExtendInfo;
        }

        public void setFlagExtendInfo(SpannableStringBuilder flagExtendInfo) {
            this.flagExtendInfo = flagExtendInfo;
        }

        public IconBean getIcon() {
            return icon;
        }

        public void setIcon(IconBean icon) {
            this.icon = icon;
        }

        public String getLevel_name() {
            return level_name;
        }

        public void setLevel_name(String level_name) {
            this.level_name = level_name;
        }

        /**
         * Returns 2 unless the JSON or a caller set another value.
         */
        public int getLevel_type() {
            return level_type;
        }

        public void setLevel_type(int level_type) {
            this.level_type = level_type;
        }

        public String getProfit_text() {
            return profit_text;
        }

        public void setProfit_text(String profit_text) {
            this.profit_text = profit_text;
        }

        public String getJump_url() {
            return jump_url;
        }

        public void setJump_url(String jump_url) {
            this.jump_url = jump_url;
        }

        public String getMain_pic() {
            return main_pic;
        }

        public void setMain_pic(String main_pic) {
            this.main_pic = main_pic;
        }

        public String getBrand_name() {
            return brand_name;
        }

        public void setBrand_name(String brand_name) {
            this.brand_name = brand_name;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getSale_price() {
            return sale_price;
        }

        public void setSale_price(String sale_price) {
            this.sale_price = sale_price;
        }

        public String getProfit() {
            return profit;
        }

        public void setProfit(String profit) {
            this.profit = profit;
        }

        public int getSort() {
            return sort;
        }

        public void setSort(int sort) {
            this.sort = sort;
        }

        public String getGoods_id() {
            return goods_id;
        }

        public void setGoods_id(String goods_id) {
            this.goods_id = goods_id;
        }

        /**
         * activityname and server_jsonstr are declared at the end of the class; both default to
         * "".
         */
        public String getActivityname() {
            return activityname;
        }

        public void setActivityname(String activityname) {
            this.activityname = activityname;
        }

        public String getServer_jsonstr() {
            return server_jsonstr;
        }

        public void setServer_jsonstr(String server_jsonstr) {
            this.server_jsonstr = server_jsonstr;
        }

        private String activityname = "";//活动名称
        /**
         * Kept as an unparsed string; nothing here reads its contents.
         */
        private String server_jsonstr = "";//服务端商品埋点json串
    }
}
