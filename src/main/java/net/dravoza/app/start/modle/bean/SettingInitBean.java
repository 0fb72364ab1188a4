/*
 * Holds the configuration loaded at startup: a user block, a cart block and an environment string.
 * Every user and cart value is an int that reads 0 when the response leaves it out. Only CartBean
 * implements Serializable. Neither UserBean nor SettingInitBean does, so only the cart block can
 * go through Java serialization by itself.
 */
package net.dravoza.app.start.modle.bean;

import java.io.Serializable;

/**
 * 启动配置：用户等级信息、购物车限制、环境
 */
public class SettingInitBean {
    /**
     * Null when the response has no user block, since no default object is created.
     */
    private UserBean user;
    /**
     * Null when the response has no cart block.
     */
    private CartBean cart;
    private String environment;

    public static class UserBean {
        private int user_level;
        /**
         * This and the next two fields are int flags rather than booleans, so callers compare
         * numbers.
         */
        private int vip_expired;
        private int is_try;
        private int is_new_user;

        public int getUser_level() {
            return user_level;
        }

        public void setUser_level(int user_level) {
            this.user_level = user_level;
        }

        public int getVip_expired() {
            return vip_expired;
        }

        public void setVip_expired(int vip_expired) {
            this.vip_expired = vip_expired;
        }

        public int getIs_try() {
            return is_try;
        }

        public void setIs_try(int is_try) {
            this.is_try = is_try;
        }

        public int getIs_new_user() {
            return is_new_user;
        }

        public void setIs_new_user(int is_new_user) {
            this.is_new_user = is_new_user;
        }
    }

    public static class CartBean implements Serializable {
        /**
         * The current count and the two limits are plain ints. They read 0 when absent, which a
         * caller cannot tell apart from a real zero.
         */
        private int num;
        private int sku_limit;
        private int total_limit;

        public int getNum() {
            return num;
        }

        public void setNum(int num) {
            this.num = num;
        }

        public int getSku_limit() {
            return sku_limit;
        }

        public void setSku_limit(int sku_limit) {
            this.sku_limit = sku_limit;
        }

        public int getTotal_limit() {
            return total_limit;
        }

        public void setTotal_limit(int total_limit) {
            this.total_limit = total_limit;
        }
    }

    public UserBean getUser() {
        return user;
    }

    public void setUser(UserBean user) {
        this.user = user;
    }

    public CartBean getCart() {
        return cart;
    }

    public void setCart(CartBean cart) {
        this.cart = cart;
    }

    public String getEnvironment() {
        return environment;
    }

    public void setEnvironment(String environment) {
        this.environment = environment;
    }
}
