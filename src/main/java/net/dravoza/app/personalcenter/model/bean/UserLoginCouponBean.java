/*
 * Models a nested coupon response: a flag, a coupon-info object and, inside that, a button object
 * holding text and a jump URL. Every class implements Serializable, so the whole object graph can
 * be serialized together. Every field starts with a non-null default, so a fresh instance can be
 * read end to end until a setter stores null. The nested classes are static, so they can be
 * created without an outer instance.
 */
package net.dravoza.app.personalcenter.model.bean;

import java.io.Serializable;

public class UserLoginCouponBean implements Serializable {
    /**
     * 是否有礼包，0无，1有
     */
    private int has_coupon = 0;

    /**
     * Starts as an empty CouponInfoBean, so getCoupon_info() returns a usable object even when
     * has_coupon is 0.
     */
    private CouponInfoBean coupon_info = new CouponInfoBean();

    public int getHas_coupon() {
        return has_coupon;
    }

    public void setHas_coupon(int has_coupon) {
        this.has_coupon = has_coupon;
    }

    public CouponInfoBean getCoupon_info() {
        return coupon_info;
    }

    public void setCoupon_info(CouponInfoBean coupon_info) {
        this.coupon_info = coupon_info;
    }

    public static class CouponInfoBean implements Serializable {

        private String coupon_money = "";
        private String expire_text = "";
        private String coupon_text = "";
        private String avatar = "";
        /**
         * Defaults to an empty BtnBean, so getBtn().getText() on a new instance yields "" instead
         * of throwing.
         */
        private BtnBean btn = new BtnBean();

        public String getCoupon_money() {
            return coupon_money;
        }

        public void setCoupon_money(String coupon_money) {
            this.coupon_money = coupon_money;
        }

        public String getExpire_text() {
            return expire_text;
        }

        public void setExpire_text(String expire_text) {
            this.expire_text = expire_text;
        }

        public String getCoupon_text() {
            return coupon_text;
        }

        public void setCoupon_text(String coupon_text) {
            this.coupon_text = coupon_text;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public BtnBean getBtn() {
            return btn;
        }

        public void setBtn(BtnBean btn) {
            this.btn = btn;
        }

    }

    /**
     * Declared at the outer level rather than inside CouponInfoBean, but used as the type of
     * CouponInfoBean.btn. Being Serializable lets it be written along with the object that holds
     * it.
     */
    public static class BtnBean implements Serializable {

        private String text = "";
        private String jump_url = "";

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public String getJump_url() {
            return jump_url;
        }

        public void setJump_url(String jump_url) {
            this.jump_url = jump_url;
        }
    }
}
