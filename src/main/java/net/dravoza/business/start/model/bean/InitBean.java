/*
 * Holds the startup configuration that InitConfigModel parses from the data object of the app-init
 * response: a config block, a notice, a list of full-screen ads and an environment string, plus a
 * local isInit flag. Every field, here and in the nested types, starts at a non-null default. When
 * the response omits a key, the parser leaves that default in place, so readers can reach nested
 * beans without null checks unless a setter stores null. The nested static types mirror the
 * response's nested objects. They are plain mutable beans whose accessor names match the response
 * keys that fill them.
 */
package net.dravoza.business.start.model.bean;

import com.base.ib.statist.bean.Policy;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class InitBean implements Serializable {
    /**
     * Starts as true on every new instance, including ones the parser builds; setInit is the only
     * writer of this field in the class.
     */
    private boolean isInit = true;

    private ConfigBean config = new ConfigBean();//配置项
    private NoticeBean notice = new NoticeBean();//公告通知
    /**
     * Starts as an empty list, so a response without ads gives zero entries rather than null and
     * callers can iterate it directly.
     */
    private List<FulladsBean> full_ads = new ArrayList<>();//全屏广告

    /**
     * Stays an empty string when the response carries no environment value.
     */
    private String environment = ""; //当前环境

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

    public List<FulladsBean> getFull_ads() {
        return full_ads;
    }

    public void setFull_ads(List<FulladsBean> full_ads) {
        this.full_ads = full_ads;
    }

    public String getEnvironment() {
        return environment;
    }

    public void setEnvironment(String environment) {
        this.environment = environment;
    }

    public boolean isInit() {
        return isInit;
    }

    public void setInit(boolean init) {
        isInit = init;
    }

    /**
     * One full-screen ad entry with two addresses, a display length and a start/end window; the
     * strings default to empty and the three numbers to 0 when the response leaves them out.
     */
    public static class FulladsBean implements Serializable {
        private String url = "";
        private String jump_url = "";
        private int show_time = 0;
        private long start_time = 0;
        private long end_time = 0;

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

        public int getShow_time() {
            return show_time;
        }

        public void setShow_time(int show_time) {
            this.show_time = show_time;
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

    /**
     * Notice text and its jump address; both stay empty strings when the response has no notice,
     * so callers can check for emptiness instead of null.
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
     * Groups the switches, addresses and nested settings from the config object. The switches are
     * typed differently: advert_switch is a string, while the keyboard, third-party login and
     * watermark flags are ints that default to 1 and search_switch is an int that defaults to 0.
     * An omitted key therefore leaves those first three flags at 1 and search at 0, and callers
     * must compare each switch by its own type.
     */
    public static class ConfigBean implements Serializable {
        private OrderExpireBean orderExpire = new OrderExpireBean();//订单有效期

        /**
         * 启动广告开关
         */
        private String advert_switch = "";
        private String aftersale_tel = "";

        /**
         * Like the other nested beans here, created up front so that an absent sub-object still
         * gives a usable instance with empty strings.
         */
        private AddrBean addr = new AddrBean();
        private JsAndroidPatchBean js_android_patch = new JsAndroidPatchBean();//js_patch配置
        private LoginSwitchBean login_switch = new LoginSwitchBean();//可登录设备开关

        /**
         * 是否开启键盘数字打乱
         */
        private int isKeyboardDisorder = 1;

        /**
         * 是否有三方登录
         */
        private int isShareLogin = 1;

        /**
         * 是否开启水印
         */
        private int openWaterMark = 1;

        /**
         * This and the other address strings below stay empty when absent; callers should check
         * for an empty value before opening one.
         */
        private String protocol_url = "";

        private String agreement_url = "";//服务协议弹窗
        private String secret_url = "";//隐私协议弹窗
        private String user_tags_url = "";
        private String buy_vip_url = "";//开通会员支付地址

        /**
         * Created up front so an absent policy key still gives a non-null object to read from.
         */
        private Policy policy = new Policy();//隐私政策
        private int search_switch = 0;//搜索开关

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
         * Three int values, one per response key, each left at 0 when the response omits it.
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
         * All three values, including the enable flag, are held as strings, so callers compare
         * text rather than a boolean or number; each is empty when absent.
         */
        public static class JsAndroidPatchBean implements Serializable {
            private String enabled_jspatch = "";
            private String jspatch_url = "";
            private String jspatch_version = "";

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
         * The version is held as a string, so any ordering against another version is up to the
         * caller; both values are empty when absent.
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
         * The expiry is held as a raw string, with no parsing or unit applied here; it is empty
         * when absent.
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
