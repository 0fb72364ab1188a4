/*
 * Supplies a web page with the app's user, device and install data, either as a request header map
 * or as cookies written into a WebView CookieManager. syncCookies and getCookie both reduce the
 * URL to its root domain through getRootDomain, so cookies are written and read under the same
 * key. The class keeps no state of its own: each call reads fresh values from preferences, device
 * helpers and the network engine.
 */
package com.base.ib.webview;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.base.app.AppLog;
import com.base.app.Prefs;
import com.base.ib.network.NetEngine;
import com.base.ib.statist.StatistManager;
import com.base.app.utils.AppUtils;
import com.base.app.utils.DateUtils;
import com.base.app.utils.DeviceUtil;
import com.base.app.utils.DeviceUtil2;
import com.base.app.utils.NetworkUtil;
import com.base.app.utils.UserPrefs;

import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * 注入webview cookie工具类
 */
public class WebViewCookieUtil {

    public static WebViewCookieUtil instance;

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static WebViewCookieUtil getInstance() {
        if (instance == null) {
            instance = new WebViewCookieUtil();
        }
        return instance;
    }

    /**
     * Fixed system, version and install headers go in first, then the network engine's common
     * params, then its custom params, so a key repeated in a later map overwrites the earlier
     * value. The share-result header is added only when isShareOp is true.
     */
    public Map<String, String> buildCommonHeaders(boolean isShareOp) {
        Map<String, String> mapHeader = new HashMap<>();

        mapHeader.put("qm-system-ver", AppUtils.getDeviceType() + Build.VERSION.RELEASE);
        mapHeader.put("qm-app-ver", AppUtils.getAppId() + AppUtils.getVersionName());
        boolean isTaobaoExist = AppUtils.isPackageInstalled("com.taobao.taobao");
        mapHeader.put("isinstalltaobao", isTaobaoExist ? "1" : "0");
        if (isShareOp) {
            mapHeader.put("share-result", "1");
        }
        Map<String, String> params = NetEngine.getCommonParams();
        mapHeader.putAll(params);
        Map<String, String> customParams = NetEngine.getCustomParams();
        mapHeader.putAll(customParams);
        return mapHeader;
    }

    /**
     * Writes one cookie per setCookie call under the URL's root domain, then flushes the store. If
     * the root domain cannot be parsed, host stays empty and the cookies are still written under
     * it. If manager is null nothing is written, but the sync and the log still run.
     */
    public void syncCookies(CookieManager manager, String url, Context context) {
        String host = "";
        try {
            host = getRootDomain(url);
        } catch (Exception e) {
            e.printStackTrace();

        }
        if (manager != null) {
            UserPrefs prefs = UserPrefs.getInstance(context.getApplicationContext());
            manager.setCookie(host, "s_uid=" + prefs.getSUid() + ";");
            // The user name is URL-encoded as UTF-8 so characters such as ';' or '=' cannot split
            // the cookie string; if encoding throws, the raw name is written instead.
            try {
                manager.setCookie(host, "s_name=" + URLEncoder.encode((prefs.getUserName()), "utf-8") + ";");
            } catch (Exception e) {
                manager.setCookie(host, "s_name=" + prefs.getUserName() + ";");
            }
            manager.setCookie(host, "avatar=" + prefs.getAvatar() + ";");
            manager.setCookie(host, "s_sign=" + prefs.getSign() + ";");
            String referer = UserPrefs.getInstance(context.getApplicationContext()).getLoginSource();
            manager.setCookie(host, "qm_ticks=" + DeviceUtil.getInstance(context.getApplicationContext()).getTicks() + ";");
            String jpid = StatistManager.getInstance().getJpid();
            manager.setCookie(host, "qm_jpid=" + jpid + ";");
            DeviceUtil2 deviceUtil2 = DeviceUtil2.getInstance();
            manager.setCookie(host, "qm_device_id=" + deviceUtil2.getDeviceId() + ";");
            manager.setCookie(host, "qm_system_ver=" + AppUtils.getDeviceType() + Build.VERSION.RELEASE + ";");
            long time = DateUtils.getServerTime();
            manager.setCookie(host, "qm_sys_time=" + time + ";");
            manager.setCookie(host, "qm_device_name=" + Build.MODEL + ";");
            manager.setCookie(host, "qm_referer=" + referer + ";");
            manager.setCookie(host, "qm_app_seesion=" + StatistManager.getInstance().getSessionId() + ";");
            manager.setCookie(host, "qm_app_ver=" + AppUtils.getAppId() + AppUtils.getVersionName() + ";");
            manager.setCookie(host, "qm_goods_utype=" + Prefs.getString("goods_utype", "") + ";");
            manager.setCookie(host, "qm_user_group=" + Prefs.getString("user_group", "") + ";");
            manager.setCookie(host, "qm_user_feature=" + Prefs.getString("feature", "") + ";");
            manager.setCookie(host, "utm=" + AppUtils.getChannel() + ";");

            boolean netWork = NetworkUtil.isNetworkAvailable();

            manager.setCookie(host, "app_network=" + String.valueOf(netWork) + ";");
            manager.setCookie(host, "size=" + AppUtils.getWidth() + "x" + AppUtils.getHeight() + ";");

            // Install flags are written as 1 or 0. Without an application context this flag and
            // the last one become 0, while the two checks below skip their cookie entirely.
            manager.setCookie(host, "isinstalltaobao=" + (context.getApplicationContext() != null
                    && AppUtils.isPackageInstalled("com.taobao.taobao") ? 1 : 0) + ";");

            if (context.getApplicationContext() != null) {
                boolean isTmallExist = AppUtils.isPackageInstalled("com.tmall.wireless");
                manager.setCookie(host, (isTmallExist) ? "isinstalltmall=1;" : "isinstalltmall=0;");
            }

            if (context.getApplicationContext() != null) {
                boolean isJDExist = AppUtils.isPackageInstalled("com.jingdong.app.mall");
                manager.setCookie(host, (isJDExist) ? "isinstalljd=1;" : "isinstalljd=0;");
            }

            manager.setCookie(host, "isinstallwx=" + (context.getApplicationContext() != null && AppUtils.isPackageInstalled("com.tencent.mm") ? 1 : 0) + ";");

            String uid = UserPrefs.getInstance(context.getApplicationContext()).getUid();
            manager.setCookie(host, "jpUidAbAttr=" + AppUtils.getCheckDigit(uid) + ";");

            // Custom params are written last, so a key that matches an earlier cookie name
            // replaces that cookie's value.
            Map<String, String> customMap = NetEngine.getCustomParams();

            if (customMap != null) {
                for (String key : customMap.keySet()) {
                    manager.setCookie(host, key + "=" + customMap.get(key) + ";");
                }
            }
        }
        CookieSyncManager.getInstance().sync();

        AppLog.info("WebviewUtil", "setCookie# host=" + host);
    }

    /**
     * Reads cookies for the same root-domain key that syncCookies writes under. A null manager
     * gives an empty string, and an unparsable domain leaves the key empty.
     */
    public String getCookie(CookieManager manager, String domain) {
        String host = "";
        try {
            host = getRootDomain(domain);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String cookie = ((manager != null) ? manager.getCookie(host) : "");
        AppLog.info("WebviewUtil", "getCookie# host=" + host);
        return cookie;
    }

    public String toHttpsUrl(String url) {
        if (!TextUtils.isEmpty(url) && url.startsWith("://")) {
            return "https" + url;
        }
        return url;
    }

    public String getRootDomain(String url) throws MalformedURLException {
        String host = new URL(url).getHost();
        int i = 2;
        StringBuffer rootHost = new StringBuffer();
        String[] domains = host.split("\\.");
        if (domains.length > 2) {
            if ((domains[domains.length - 2]).matches("^com$|^net$|^gov$|^edu$|^co$|^org$")) {
                i = 3;//二级后缀（如 .com.cn）时取三段
            }
        }
        // Counting i down appends the labels left to right; an index that falls below zero is
        // logged and skipped rather than thrown.
        for (; i > 0; i--) {
            try {
                rootHost.append(".");
                rootHost.append((host.split("\\.")[host.split("\\.").length - i]));
            } catch (ArrayIndexOutOfBoundsException e) {
                AppLog.info("WebviewUtil", "getRootDomain# wrong url:" + url);
            }
        }
        return rootHost.toString();
    }

}
