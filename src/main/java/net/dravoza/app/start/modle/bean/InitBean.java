/*
 * Holds a configuration snapshot as a tree of plain serializable beans. The top level carries an
 * init flag, a ConfigBean and a NoticeBean, and ConfigBean in turn nests order-expire, address,
 * patch, login-switch and Policy objects. Every field starts with a non-null default: empty
 * strings for text, fixed ints for flags and freshly built objects for nested beans, so reading a
 * new instance never yields null. Setters store their argument as given, with no checks or
 * copying, so a null passed in replaces the default and later getters return that null.
 */
package net.dravoza.app.start.modle.bean;

import com.base.ib.statist.bean.Policy;

import java.io.Serializable;

public class InitBean implements Serializable {
    /**
     * Starts true, so an instance nobody has updated reports itself as init; setInit is the only
     * way to change it.
     */
    private boolean isInit = true;
    /**
     * Built eagerly so chains such as getConfig().getSearch_switch() work on a new instance
     * without null checks, until setConfig replaces it.
     */
    private ConfigBean config = new ConfigBean();
    private NoticeBean notice = new NoticeBean();

    public NoticeBean getNotice() {
        return notice;
    }

    public void setNotice(NoticeBean notice) {
        this.notice = notice;
    }

    public ConfigBean getConfig() {
        return config;
    }

    public void setConfig(ConfigBean config) {
        this.config = config;
    }

    public boolean isInit() {
        return isInit;
    }

    public void setInit(boolean init) {
        isInit = init;
    }

    /**
     * Notice text and its link, both empty by default; callers see an empty string, not null,
     * while nothing has been set.
     */
    public static class NoticeBean implements Serializable {
        private String tips = "";
        private String jump_url = "";

        public String getTips() {
            return tips;
        }

        public void setTips(String tips) {
            this.tips = tips;
        }

        public String getJump_url() {
            return jump_url;
        }

        public void setJump_url(String jump_url) {
            this.jump_url = jump_url;
        }
    }

    /**
     * Switches here come in two types: advert_switch is a String while isKeyboardDisorder,
     * isShareLogin, openWaterMark and search_switch are ints, so each must be compared with a
     * value of its own type rather than one shared convention.
     */
    public static class ConfigBean implements Serializable {
        private OrderExpireBean orderExpire = new OrderExpireBean();
        private String advert_switch = "";              //广告开关
        private String aftersale_tel = "";              //联系客服tel
        private AddrBean addr = new AddrBean();
        private JsAndroidPatchBean js_android_patch = new JsAndroidPatchBean();
        private LoginSwitchBean login_switch = new LoginSwitchBean();
        private int isKeyboardDisorder = 1;//默认乱序
        /**
         * Defaults to 1 like isKeyboardDisorder and openWaterMark, whereas search_switch below
         * defaults to 0.
         */
        private int isShareLogin = 1;
        private int openWaterMark = 1;// 是否开启水印
        private int search_switch = 0; //搜索开关
        /**
         * The five URL fields from here down all default to empty strings, so a reader gets ""
         * rather than null until a setter stores something else.
         */
        private String protocol_url = "";
        private String agreement_url = "";
        private String secret_url = "";
        private String user_tags_url = "";
        private String buy_vip_url = "";
        /**
         * The only nested member whose type comes from another package; it is built with its
         * no-argument constructor, so its own defaults apply until setPolicy replaces it.
         */
        private Policy policy = new Policy();

        public String getBuy_vip_url() {
            return buy_vip_url;
        }

        public void setBuy_vip_url(String buy_vip_url) {
            this.buy_vip_url = buy_vip_url;
        }

        public int getSearch_switch() {
            return search_switch;
        }

        public void setSearch_switch(int search_switch) {
            this.search_switch = search_switch;
        }

        public OrderExpireBean getOrderExpire() {
            return orderExpire;
        }

        public void setOrderExpire(OrderExpireBean orderExpire) {
            this.orderExpire = orderExpire;
        }

        public String getAdvert_switch() {
            return advert_switch;
        }

        public void setAdvert_switch(String advert_switch) {
            this.advert_switch = advert_switch;
        }

        public void setAftersale_tel(String aftersale_tel) {
            this.aftersale_tel = aftersale_tel;
        }

        public String getAftersale_tel() {
            return aftersale_tel;
        }

        public AddrBean getAddr() {
            return addr;
        }

        public void setAddr(AddrBean addr) {
            this.addr = addr;
        }

        public JsAndroidPatchBean getJs_android_patch() {
            return js_android_patch;
        }

        public void setJs_android_patch(JsAndroidPatchBean js_android_patch) {
            this.js_android_patch = js_android_patch;
        }

        public LoginSwitchBean getLogin_switch() {
            return login_switch;
        }

        public void setLogin_switch(LoginSwitchBean login_switch) {
            this.login_switch = login_switch;
        }

        public int getIsKeyboardDisorder() {
            return isKeyboardDisorder;
        }

        public void setIsKeyboardDisorder(int isKeyboardDisorder) {
            this.isKeyboardDisorder = isKeyboardDisorder;
        }

        public int getIsShareLogin() {
            return isShareLogin;
        }

        public void setIsShareLogin(int isShareLogin) {
            this.isShareLogin = isShareLogin;
        }

        public int getOpenWaterMark() {
            return openWaterMark;
        }

        public void setOpenWaterMark(int openWaterMark) {
            this.openWaterMark = openWaterMark;
        }

        public String getProtocol_url() {
            return protocol_url;
        }

        public void setProtocol_url(String protocol_url) {
            this.protocol_url = protocol_url;
        }

        public String getAgreement_url() {
            return agreement_url;
        }

        public void setAgreement_url(String agreement_url) {
            this.agreement_url = agreement_url;
        }

        public String getSecret_url() {
            return secret_url;
        }

        public void setSecret_url(String secret_url) {
            this.secret_url = secret_url;
        }

        public String getUser_tags_url() {
            return user_tags_url;
        }

        public void setUser_tags_url(String user_tags_url) {
            this.user_tags_url = user_tags_url;
        }

        public Policy getPolicy() {
            return policy;
        }

        public void setPolicy(Policy policy) {
            this.policy = policy;
        }

        /**
         * Three int flags, each 0 by default; no range check is made, so any int passed to a
         * setter is kept as is.
         */
        public static class LoginSwitchBean implements Serializable {
            private int iphone = 0;
            private int android = 0;
            private int zhuangui = 0;

            public int getIphone() {
                return iphone;
            }

            public void setIphone(int iphone) {
                this.iphone = iphone;
            }

            public int getAndroid() {
                return android;
            }

            public void setAndroid(int android) {
                this.android = android;
            }

            public int getZhuangui() {
                return zhuangui;
            }

            public void setZhuangui(int zhuangui) {
                this.zhuangui = zhuangui;
            }
        }

        /**
         * Patch settings are all kept as strings, the on/off flag in enabled_jspatch included, so
         * an empty string rather than a number is the unset state.
         */
        public static class JsAndroidPatchBean implements Serializable {
            private String enabled_jspatch = "";        //是否开启热更新
            private String jspatch_url = "";            //补丁包地址
            private String jspatch_version = "";        //版本号

            public String getEnabled_jspatch() {
                return enabled_jspatch;
            }

            public void setEnabled_jspatch(String enabled_jspatch) {
                this.enabled_jspatch = enabled_jspatch;
            }

            public String getJspatch_url() {
                return jspatch_url;
            }

            public void setJspatch_url(String jspatch_url) {
                this.jspatch_url = jspatch_url;
            }

            public String getJspatch_version() {
                return jspatch_version;
            }

            public void setJspatch_version(String jspatch_version) {
                this.jspatch_version = jspatch_version;
            }
        }

        /**
         * A version string and a download address, both empty by default and stored without any
         * format check.
         */
        public static class AddrBean implements Serializable {
            private String version = "";
            private String downloadurl = "";

            public String getVersion() {
                return version;
            }

            public void setVersion(String version) {
                this.version = version;
            }

            public String getDownloadurl() {
                return downloadurl;
            }

            public void setDownloadurl(String downloadurl) {
                this.downloadurl = downloadurl;
            }
        }

        /**
         * Wraps one expiretime string; it stays text here, so no parsing or unit is applied by
         * this bean.
         */
        public static class OrderExpireBean implements Serializable {
            private String expiretime = "";

            public String getExpiretime() {
                return expiretime;
            }

            public void setExpiretime(String expiretime) {
                this.expiretime = expiretime;
            }
        }
    }
}
