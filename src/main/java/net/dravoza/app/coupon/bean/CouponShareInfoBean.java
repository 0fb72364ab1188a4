/*
 * Holds the share-detail payload that CouponApi.fetchShareInfo parses from the reply's "data"
 * object: two display strings and a list of per-user UserBean entries. fastjson builds it through
 * the no-argument constructor and setters, so any key the reply omits keeps its initial empty
 * string or empty list instead of null. The class and its nested entries are Serializable.
 */
package net.dravoza.app.coupon.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CouponShareInfoBean implements Serializable {
    private String couponNumString="";//优惠券的组成文字
    private String couponSumString="";//优惠券的总价文字
    /**
     * setList stores whatever it is given, so an explicit null from the reply or from a caller
     * replaces the empty default.
     */
    private List<UserBean> list = new ArrayList<>();

    public String getCouponNumString() {
        return couponNumString;
    }

    public void setCouponNumString(String couponNumString) {
        this.couponNumString = couponNumString;
    }

    public String getCouponSumString() {
        return couponSumString;
    }

    public void setCouponSumString(String couponSumString) {
        this.couponSumString = couponSumString;
    }

    public List<UserBean> getList() {
        return list;
    }

    public void setList(List<UserBean> list) {
        this.list = list;
    }

    /**
     * One entry per user in the share detail. All five values are kept as strings, including the
     * time and the money amount, so no number or date parsing happens here.
     */
    public static class UserBean implements Serializable {
        private String avatar="";//用户头像
        private String nick_name="";//用户昵称
        private String receive_time="";//领券时间
        private String receive_money="";//领券金额
        private String receive_status="";//领券状态提示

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

        public String getReceive_time() {
            return receive_time;
        }

        public void setReceive_time(String receive_time) {
            this.receive_time = receive_time;
        }

        public String getReceive_money() {
            return receive_money;
        }

        public void setReceive_money(String receive_money) {
            this.receive_money = receive_money;
        }

        public String getReceive_status() {
            return receive_status;
        }

        public void setReceive_status(String receive_status) {
            this.receive_status = receive_status;
        }
    }
}
