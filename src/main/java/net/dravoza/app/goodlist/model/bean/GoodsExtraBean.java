/*
 * Groups the extra blocks of a home list response into three bean shapes. ListBean serves the
 * banner list, the single ensure_banner and capsule_ads; SourceBean serves source; TimeTabBean
 * serves the tabs. Every field is a plain property behind a getter/setter pair, and nothing here
 * validates, orders or links the blocks to each other.
 */
package net.dravoza.app.goodlist.model.bean;

import java.util.List;

/**
 * 首页商品列表上方的附加数据：轮播、保障条、资源位、胶囊广告、时间tab
 */
public class GoodsExtraBean {
    private List<ListBean> banner;
    /**
     * A single ListBean, unlike banner and capsule_ads, which are lists of the same type; null
     * when absent.
     */
    private ListBean ensure_banner;
    private List<SourceBean> source;
    private List<ListBean> capsule_ads;
    private List<TimeTabBean> time_tabs;

    public static class ListBean {
        private String jump_url;
        private String url;
        /**
         * A primitive float, so a missing key leaves 0, never null, and callers cannot tell an
         * absent value from zero.
         */
        private float height_width_rate;

        public String getJump_url() {
            return jump_url;
        }

        public void setJump_url(String jump_url) {
            this.jump_url = jump_url;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public float getHeight_width_rate() {
            return height_width_rate;
        }

        public void setHeight_width_rate(float height_width_rate) {
            this.height_width_rate = height_width_rate;
        }
    }

    public static class SourceBean {
        /**
         * Named jumpUrl in camel case, unlike the jump_url of the other beans in this file.
         */
        private String jumpUrl;
        private String icon;
        /**
         * Follows the same 0-when-missing rule as ListBean's height_width_rate.
         */
        private float height_width_rate;

        public String getJumpUrl() {
            return jumpUrl;
        }

        public void setJumpUrl(String jumpUrl) {
            this.jumpUrl = jumpUrl;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public float getHeight_width_rate() {
            return height_width_rate;
        }

        public void setHeight_width_rate(float height_width_rate) {
            this.height_width_rate = height_width_rate;
        }
    }

    public static class TimeTabBean {
        /**
         * An int flag that is 0 when the key is missing; nothing here enforces that only one tab
         * in time_tabs is selected.
         */
        private int is_select;
        private String tab_txt;
        private String time_txt;
        /**
         * tab_id is a string, so compare it with equals rather than ==.
         */
        private String tab_id;

        public int getIs_select() {
            return is_select;
        }

        public void setIs_select(int is_select) {
            this.is_select = is_select;
        }

        public String getTab_txt() {
            return tab_txt;
        }

        public void setTab_txt(String tab_txt) {
            this.tab_txt = tab_txt;
        }

        public String getTime_txt() {
            return time_txt;
        }

        public void setTime_txt(String time_txt) {
            this.time_txt = time_txt;
        }

        public String getTab_id() {
            return tab_id;
        }

        public void setTab_id(String tab_id) {
            this.tab_id = tab_id;
        }
    }

    public List<ListBean> getBanner() {
        return banner;
    }

    public void setBanner(List<ListBean> banner) {
        this.banner = banner;
    }

    public ListBean getEnsure_banner() {
        return ensure_banner;
    }

    public void setEnsure_banner(ListBean ensure_banner) {
        this.ensure_banner = ensure_banner;
    }

    public List<SourceBean> getSource() {
        return source;
    }

    public void setSource(List<SourceBean> source) {
        this.source = source;
    }

    public List<ListBean> getCapsule_ads() {
        return capsule_ads;
    }

    public void setCapsule_ads(List<ListBean> capsule_ads) {
        this.capsule_ads = capsule_ads;
    }

    /**
     * Returns the list held in the field, not a copy, so changes made through it show in this
     * bean.
     */
    public List<TimeTabBean> getTime_tabs() {
        return time_tabs;
    }

    public void setTime_tabs(List<TimeTabBean> time_tabs) {
        this.time_tabs = time_tabs;
    }
}
