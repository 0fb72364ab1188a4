/*
 * Helpers that prepare a WebView's environment: a parameter map for page requests, login and
 * device cookies for a page's root domain, scheme repair for links, and cache clearing.
 * syncCookies relies on getRootDomain to choose the cookie domain. Both buildRequestParams and
 * syncCookies include the network engine's custom parameters, so pages get the same custom values
 * in the parameter map and as cookies.
 */
package net.dravoza.app.webview.util;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;

import com.base.app.AppEngine;
import com.base.app.AppLog;
import com.base.ib.statist.StatistManager;
import com.base.app.utils.DateUtils;
import com.base.app.utils.AppUtils;
import com.base.app.utils.DeviceUtil2;

import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import net.dravoza.app.common.net.DravozaNetEngine;
import net.dravoza.app.login.account.UserStorage;

/**
 * webview辅助类
 */
public class WebviewUtil {

    /**
     * Public and filled lazily by getInstance on first use.
     */
    public static WebviewUtil instance;

    public static WebviewUtil getInstance() {
        if (instance == null) {
            instance = new WebviewUtil();
        }
        return instance;
    }

    public Map<String, String> buildRequestParams(boolean isShareView) {

        // Insertion order decides conflicts. The fixed entries are set first, then the common
        // parameters and then the custom parameters overwrite any equal keys. For example, a
        // custom "share-result" replaces the "1" set here.
        Map<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("qm-system-ver", AppUtils.getDeviceType() + Build.VERSION.RELEASE);
        paramMap.put("qm-app-ver", AppUtils.getAppId() + AppUtils.getVersionName());//app version
        // "1" or "0" depending on whether the named package is installed.
        paramMap.put("isinstalltaobao", AppUtils.isPackageInstalled("com.taobao.taobao") ? "1" : "0");
        if (isShareView) {
            paramMap.put("share-result", "1");
        }
        paramMap.putAll(DravozaNetEngine.getCommonParams());
        paramMap.putAll(DravozaNetEngine.getCustomParams());
        return paramMap;
    }


    /****
     * 初始化cookie
     *
     * @param cookieManager
     * @param url
     */
    public void syncCookies(CookieManager cookieManager, String url, Context context) {

        // Stays "" when getRootDomain throws, and cookies are then set with that empty host.
        String host = "";
        try {
            host = getRootDomain(url);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (cookieManager != null) {
            UserStorage userStorage_sp = UserStorage.getInstance(context);
            // host comes back with a leading dot, such as ".example.com", so the cookies apply to
            // every subdomain of the root domain.
            cookieManager.setCookie(host, "h_uid=" + userStorage_sp.getUid() + ";");
            cookieManager.setCookie(host, "hg_uid=" + userStorage_sp.getHUid() + ";");
            try {
                // The name is URL-encoded so non-ASCII characters fit a cookie value. If encoding
                // throws, for example on a null name, the raw name is stored instead.
                String name = URLEncoder.encode(userStorage_sp.getUserName(), "utf-8");
                cookieManager.setCookie(host, "h_name=" + name + ";");
            } catch (Exception e) {
                cookieManager.setCookie(host, "h_name=" + userStorage_sp.getUserName() + ";");

            }
            cookieManager.setCookie(host, "h_sign=" + userStorage_sp.getSign() + ";");
            cookieManager.setCookie(host, "h_level=" + userStorage_sp.getUser_level() + ";");
            cookieManager.setCookie(host, "platform=" + AppUtils.getDeviceType());
            cookieManager.setCookie(host, "hg_id=" + StatistManager.getInstance().getHgId() + ";");
            cookieManager.setCookie(host, "device_id=" + DeviceUtil2.getInstance().getDeviceId() + ";");
            cookieManager.setCookie(host, "system_ver=" + AppUtils.getDeviceType() + android.os.Build.VERSION.RELEASE + ";");
            cookieManager.setCookie(host, "sys_time=" + DateUtils.getServerTime() + ";");
            cookieManager.setCookie(host, "device_name=" + android.os.Build.MODEL + ";");
            cookieManager.setCookie(host, "app_ver=" + AppUtils.getVersionName() + ";");
            cookieManager.setCookie(host, "utm=" + AppUtils.getChannel() + ";");
            // Each custom parameter becomes its own cookie. A null map is skipped.
            Map<String, String> customParams = DravozaNetEngine.getCustomParams();
            if (customParams != null) {
                for (String key : customParams.keySet()) {
                    cookieManager.setCookie(host, key + "=" + customParams.get(key) + ";");
                }
            }
        }
        // Runs even when cookieManager is null, flushing whatever cookies are already pending.
        CookieSyncManager.getInstance().sync();
        AppLog.info("WebviewUtil", "setCookie# host=" + host);
    }

    /**
     * 以"://"开头的链接补上https
     */
    public String addScheme(String origin) {
        if (!TextUtils.isEmpty(origin)) {
            if (origin.startsWith("://")) {
                String result = "https" + origin;
                return result;
            }
        }
        return origin;
    }

    /**
     * 将一个URL转换为根域名
     *
     * @param link 原始链接
     * @return
     * @throws MalformedURLException
     */
    public String getRootDomain(String link) throws MalformedURLException {
        // Throws MalformedURLException for text it cannot parse, and the caller decides the
        // fallback.
        URL url = new URL(link);
        String host = url.getHost();
        StringBuffer result = new StringBuffer();
        String[] str = host.split("\\.");
        // The number of trailing host labels kept.
        int annual = 2;
        if (str.length > 2 && str[str.length - 2].matches("^com$|^net$|^gov$|^edu$|^co$|^org$")) {
            // like .com.cn or .net.cn
            annual++;
        }
        for (int k = annual; k > 0; k--) {
            try {
                // Indices below zero, as for a single-label host like "localhost", are logged and
                // skipped, giving ".localhost".
                result.append(".").append(str[host.split("\\.").length - k]);
            } catch (ArrayIndexOutOfBoundsException e) {
                AppLog.info("WebviewUtil", "getRootDomain# wrong url:" + link);
            }
        }
        return result.toString();
    }

    /**
     * 清除webview缓存
     */
    public void clearCache() {
        try {
            // A temporary WebView on the application context is created only to clear the shared
            // cache, disk files included. Any Throwable, such as a failure to create the view, is
            // printed and ignored.
            new WebView(AppEngine.getApplication()).clearCache(true);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }
}
