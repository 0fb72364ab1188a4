/*
 * Holds the startup advertising setup from the server: a list of full-screen ads and one popup ad.
 * Each ad has an image url, a jump url, and start and end times. Only the two nested classes
 * implement Serializable. AdsBean itself does not, so it cannot go through Java serialization as a
 * whole.
 */
package net.dravoza.app.start.modle.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 启动广告：全屏广告列表和首页弹窗广告（时间为秒）
 */
public class AdsBean {
    /**
     * Has no initial value, so it is null when the response has no full-screen ads.
     */
    private List<FulladsBean> full_ads;
    /**
     * A single object, not a list, so at most one popup is described. It is null when absent.
     */
    private PopupAdsBean popup_ads;

    public static class FulladsBean implements Serializable {
        /**
         * An int count of seconds, 0 when the response leaves it out.
         */
        private int show_time;
        private String url;
        private String jump_url;
        /**
         * Held as long values. Both start and end stay 0 when unset, so a missing range reads as
         * the time zero rather than as no range.
         */
        private long start_time;
        private long end_time;

        public int getShow_time() {
            return show_time;
        }

        public void setShow_time(int show_time) {
            this.show_time = show_time;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getJump_url() {
            return jump_url;
        }

        public void setJump_url(String jump_url) {
            this.jump_url = jump_url;
        }

        public long getStart_time() {
            return start_time;
        }

        public void setStart_time(long start_time) {
            this.start_time = start_time;
        }

        public long getEnd_time() {
            return end_time;
        }

        public void setEnd_time(long end_time) {
            this.end_time = end_time;
        }
    }

    public static class PopupAdsBean implements Serializable {
        /**
         * An int id, 0 when the response has none.
         */
        private int id;
        private String url;
        private long start_time;
        private long end_time;
        /**
         * An int code, 0 when unset. Its values are not defined in this class.
         */
        private int close_type;
        private String jump_url;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public long getStart_time() {
            return start_time;
        }

        public void setStart_time(long start_time) {
            this.start_time = start_time;
        }

        public long getEnd_time() {
            return end_time;
        }

        public void setEnd_time(long end_time) {
            this.end_time = end_time;
        }

        public int getClose_type() {
            return close_type;
        }

        public void setClose_type(int close_type) {
            this.close_type = close_type;
        }

        public String getJump_url() {
            return jump_url;
        }

        public void setJump_url(String jump_url) {
            this.jump_url = jump_url;
        }
    }

    public List<FulladsBean> getFull_ads() {
        return full_ads;
    }

    public void setFull_ads(List<FulladsBean> full_ads) {
        this.full_ads = full_ads;
    }

    public PopupAdsBean getPopup_ads() {
        return popup_ads;
    }

    public void setPopup_ads(PopupAdsBean popup_ads) {
        this.popup_ads = popup_ads;
    }
}
