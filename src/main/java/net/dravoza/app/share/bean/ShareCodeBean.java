/*
 * Carries a user's invite code, share links and access token, plus coupons that can each be shared
 * with their own title, links, discounted price and code. CouponShareAdapter shows these coupons
 * as a single-choice list and passes the chosen CouponsBean back through its listener.
 */
package net.dravoza.app.share.bean;

import java.util.List;

/**
 * 邀请码及可分享的优惠券
 */
public class ShareCodeBean {
    private String invite_code;
    private String share_url;
    /**
     * A second share link kept beside share_url; each coupon carries the same pair of links.
     */
    private String share_h5_url;
    private String access_token;
    /**
     * Has no initial value, so it stays null when the response has no coupons and no setter is
     * called. Iterate only after a null check.
     */
    private List<CouponsBean> coupons;

    public static class CouponsBean {
        private String share_url;
        /**
         * CouponShareAdapter shows a null title as empty text rather than the word "null".
         */
        private String share_title;
        private String share_h5_url;
        /**
         * A string, not a number. CouponShareAdapter prefixes it with ￥ and leaves it out when it
         * is null or empty.
         */
        private String dis_price;
        private String coupon_code;

        public String getShare_url() {
            return share_url;
        }

        public void setShare_url(String share_url) {
            this.share_url = share_url;
        }

        public String getShare_title() {
            return share_title;
        }

        public void setShare_title(String share_title) {
            this.share_title = share_title;
        }

        public String getShare_h5_url() {
            return share_h5_url;
        }

        public void setShare_h5_url(String share_h5_url) {
            this.share_h5_url = share_h5_url;
        }

        public String getDis_price() {
            return dis_price;
        }

        public void setDis_price(String dis_price) {
            this.dis_price = dis_price;
        }

        public String getCoupon_code() {
            return coupon_code;
        }

        public void setCoupon_code(String coupon_code) {
            this.coupon_code = coupon_code;
        }
    }

    public String getInvite_code() {
        return invite_code;
    }

    public void setInvite_code(String invite_code) {
        this.invite_code = invite_code;
    }

    public String getShare_url() {
        return share_url;
    }

    public void setShare_url(String share_url) {
        this.share_url = share_url;
    }

    public String getShare_h5_url() {
        return share_h5_url;
    }

    public void setShare_h5_url(String share_h5_url) {
        this.share_h5_url = share_h5_url;
    }

    public String getAccess_token() {
        return access_token;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public List<CouponsBean> getCoupons() {
        return coupons;
    }

    public void setCoupons(List<CouponsBean> coupons) {
        this.coupons = coupons;
    }
}
