/*
 * Builds and sends signed API requests over one shared HttpRequest client and turns JSON replies
 * into MapBeans. Each request merges per-call dynamic params (user id, sign, network) with device
 * params fixed at class load and signs them with getApiSign. POST form-encodes everything into the
 * body. GET moves the common params into headers and rebuilds the URL query through makeUrl, which
 * resolves ${...} placeholders and appends any cached qimiext value. Three EventBus events mark
 * before request, after request and after parsing; the last carries the parsed MapBean that
 * UnLoginManager inspects.
 */
package net.dravoza.app.common.net;

import android.content.Context;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;

import com.base.app.AppEngine;
import com.base.app.AppLog;
import com.base.app.CacheStore;
import com.base.app.HttpRequest;
import com.base.app.MapBean;
import com.base.ib.config.AppConfig;
import com.base.ib.statist.StatistManager;
import com.base.app.utils.AppUtils;
import com.base.app.utils.DeviceInfo;
import com.base.app.utils.DeviceUtil;
import com.base.app.utils.NetworkUtil;
import com.base.app.utils.UrlParamParser;
import com.mato.sdk.proxy.Address;

import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import net.dravoza.app.common.controller.DravozaController;
import net.dravoza.app.login.account.UserStorage;

import org.json.JSONObject;
import org.simple.eventbus.EventBus;

public class DravozaNetEngine {

    private static final String TAG = "NetEngine";

    // http code
    public static final int HTTP_CODE_DEFAULT = 0;
    public static final int HTTP_CODE_SUCCESS = 200;

    public static final String CODE_SUCCESS = "1000";//接口返回结果

    public static final String KEY_ABSOLUTE_URL = "key_absolute_url";//绝对路径

    /**
     * MapBean keys for elapsedRealtime values taken before the request and after parsing; their
     * difference is the call time in milliseconds, parsing included.
     */
    public static final String KEY_BEFORE_REQUEST = "key_before_request";
    public static final String KEY_AFTER_REQEST = "key_after_request";

    /**
     * EventBus tags: the before event has no response, the after-request event has the raw
     * response, and the after-response event also has the parsed MapBean.
     */
    public static final String EVENT_BEFORE_REQUEST = "event_before_request";
    public static final String EVENT_AFTER_REQUEST = "event_after_request";
    public static final String EVENT_AFTER_RESPONSE = "event_after_response";

    private static Context context = AppEngine.getApplication();
    private static HttpRequest httpRequest;
    /**
     * Both are read once at class load; staticParams never changes afterwards, and customParams
     * changes only through addCustomParams.
     */
    private static Map<String, String> staticParams;
    private static Map<String, String> customParams;

    static {
        // Installed before the client exists. For operator type 1 with an address from the proxy
        // SDK, requests use that HTTP proxy; otherwise the provider returns null.
        HttpRequest.setProxyProvider(new HttpRequest.ProxyProvider() {

            @Override
            public Proxy getProxy() {
                if (DeviceUtil.getInstance(context).getOperatorType() == 1) {//类型为1时使用代理
                    Address address = com.mato.sdk.proxy.Proxy.getAddress();
                    if (address != null) {
                        return new Proxy(Proxy.Type.HTTP, new InetSocketAddress(address.getHost(), address.getPort()));
                    }
                }
                return null;
            }
        });

        staticParams = getStaticParams();
        customParams = getCustomParams();

        httpRequest = new HttpRequest("https://api.shop.example/");
        // The User-Agent is the system agent string, a slash, then the app part from
        // getCustomUserAgent.
        httpRequest.addHeader("User-Agent", System.getProperty("http.agent") + "/" + getCustomUserAgent());
    }

    public static String getCustomUserAgent() {
        return "2.0.0;" + DeviceInfo.getInfo(DeviceInfo.INFO_DEFAULT);
    }

    public enum HttpMethod {GET, POST}

    /**
     * Returns a fresh map on each call, so callers may add to it; static entries are put last and
     * win on any shared key.
     */
    public static Map<String, String> getCommonParams() {
        Map<String, String> dynamic = getDynamicParams();
        dynamic.putAll(staticParams);
        return dynamic;
    }

    private static Map<String, String> getStaticParams() {
        Map<String, String> params = new HashMap<>();
        params.put("hgSystemVersion", Build.VERSION.RELEASE);
        params.put("hgAppVersion", AppUtils.getVersionName());
        // Flavors starting with dravoza report Android; any other flavor reports zhuangui.
        params.put("hgPlatform", AppConfig.FLAVOR.startsWith("dravoza") ? "Android" : "zhuangui");
        params.put("hgDeviceName", Build.MODEL);
        params.put("hgScreen", AppUtils.getWidth() + "x" + AppUtils.getHeight());
        params.put("hgUtm", AppUtils.getChannel());
        params.put("hgId", StatistManager.getInstance().getUniqueId());
        return params;
    }

    private static Map<String, String> getDynamicParams() {
        Map<String, String> params = new HashMap<>();
        String uid = UserStorage.getInstance(context).getUid();
        String sign = UserStorage.getInstance(context).getSign();
        // Uid and sign are sent only as a pair; if either is empty, hgUid is "0" and hgSign is
        // empty.
        if (!TextUtils.isEmpty(uid) && !TextUtils.isEmpty(sign)) {
            params.put("hgUid", uid);
            params.put("hgSign", sign);
        } else {
            params.put("hgUid", "0");
            params.put("hgSign", "");
        }
        params.put("hgAppNetwork", String.valueOf(NetworkUtil.getNetworkType()));
        return params;
    }

    /**
     * The three cached maps are merged in this order, so on a shared key the AB entry beats the
     * user-type entry, which beats the setting entry; a missing cache entry is skipped.
     */
    public static Map<String, String> getCustomParams() {
        Map<String, String> params = new HashMap<>();
        Map<String, String> setting_custom = (Map<String, String>) CacheStore.get("setting_custom_hd");
        if (setting_custom != null)
            params.putAll(setting_custom);
        Map<String, String> usertype_custom = (Map<String, String>) CacheStore.get("usertype_custom_hd");
        if (usertype_custom != null)
            params.putAll(usertype_custom);
        Map<String, String> ab_custom = (Map<String, String>) CacheStore.get("ab_info_custom_hd");
        if (ab_custom != null)
            params.putAll(ab_custom);
        AppLog.info(TAG, "customParams=" + params.toString());
        return params;
    }

    /**
     * Signs the sorted, unencoded key=value string plus a fixed suffix with MD5. Example: {b=2,
     * a=1} hashes "a=1&b=2" plus the suffix. Null values count as empty, and a null or empty map
     * hashes the suffix alone.
     */
    public static String getApiSign(Map<String, String> params) {
        String content = mapToUrlParams(params, true, false) + "API_SIGN_KEY_PLACEHOLDER";
        if (AppLog.DEBUG)
            AppLog.info(TAG, getTID() + "getApiSign＃ keys＝" + (params == null ? null : params.keySet()));
        return AppUtils.md5(content);
    }

    /**
     * The request runs synchronously between the two events. GET passes aHeader to getWithParams
     * and sends no body; POST sends postData as the body with aHeader.
     */
    public static HttpRequest.HttpResponse doRequest(HttpMethod HttpMethod, String relativeUrl, String postData, Map<String, String> aHeader) {
        if (AppLog.DEBUG)
            AppLog.info(TAG, getTID() + "doRequest# HttpMethod=" + HttpMethod + "\nrelativeUrl=" + relativeUrl + "\npostData=" + postData + "\naHeader=" + aHeader);
        //before request
        EventBus.getDefault().post(new NetBean(HttpMethod, relativeUrl, postData, aHeader, null, null), EVENT_BEFORE_REQUEST);
        //do request
        HttpRequest.HttpResponse result;
        if (HttpMethod.GET.equals(HttpMethod)) {
            result = httpRequest.getWithParams(relativeUrl, aHeader);
        } else {
            result = httpRequest.postString(relativeUrl, postData, aHeader);
        }
        //after request
        EventBus.getDefault().post(new NetBean(HttpMethod, relativeUrl, postData, aHeader, result, null), EVENT_AFTER_REQUEST);
        if (AppLog.DEBUG)
            AppLog.info(TAG, getTID() + "doRequest# Response=" + result);
        return result;
    }

    public static MapBean doRequestWithCommonParams(String relativeUrl, Map<String, String> params) {
        // POST is the default method.
        return doRequestWithCommonParams(HttpMethod.POST, relativeUrl, params);
    }

    public static MapBean doRequestWithCommonParams(HttpMethod HttpMethod, String relativeUrl, Map<String, String> params) {
        Map<String, String> commonParams = getCommonParams();
        Map<String, String> allParams = new HashMap<>(commonParams);
        // GET adds app_version and user_level to params, writing into the caller's own map when
        // one is given.
        if (HttpMethod.GET.equals(HttpMethod)) {
            if (params == null) params = new HashMap<>();
            params.put("app_version", AppUtils.getVersionName());
            params.put("user_level", String.valueOf(UserStorage.getInstance(AppEngine.getApplication()).getUser_level()));
        }
        if (params != null) {
            allParams.putAll(params);
        }
        long beforeRequestTime = SystemClock.elapsedRealtime();
        String postParamStr = null;
        Map<String, String> header = null;
        HttpRequest.HttpResponse response = null;
        // For GET the URL query goes through makeUrl, which signs the query params itself. The
        // common params plus this apisign travel URL-encoded in the headers.
        if (HttpMethod.GET.equals(HttpMethod)) {
            String apiSign = getApiSign(allParams);
            relativeUrl = makeUrl(relativeUrl, params, allParams);
            commonParams.put("apisign", apiSign);
            header = encodeURLParams(commonParams);
            response = doRequest(HttpMethod, relativeUrl, null, header);
        } else {
            // For POST the signature covers every param and is added to the sorted, encoded body;
            // no headers are sent.
            allParams.put("apisign", getApiSign(allParams));
            postParamStr = mapToUrlParams(allParams, true, true);
            response = doRequest(HttpMethod, relativeUrl, postParamStr, null);
        }

        // Even with no body the result carries the HTTP code and both timestamps.
        MapBean result = parseCommonParams(response);
        long afterRequestTime = SystemClock.elapsedRealtime();
        result.putLong(KEY_BEFORE_REQUEST, beforeRequestTime);
        result.putLong(KEY_AFTER_REQEST, afterRequestTime);

        //after request and get result
        EventBus.getDefault().post(new NetBean(HttpMethod, relativeUrl, postParamStr, header, response, result), EVENT_AFTER_RESPONSE);
        return result;
    }

    /**
     * Unlike doRequestWithCommonParams, GET here adds no app_version, user_level or apisign
     * header. Caller headers are encoded and put after the common ones, so they win on the same
     * key. For POST, aHeader is ignored.
     */
    public static MapBean doRequestWithCommonParamsAndHeader(HttpMethod HttpMethod, String relativeUrl, Map<String, String> params, Map<String, String> aHeader) {
        Map<String, String> commonParams = getCommonParams();
        Map<String, String> allParams = new HashMap<>(commonParams);
        if (params != null) {
            allParams.putAll(params);
        }
        long beforeRequestTime = SystemClock.elapsedRealtime();
        String postParamStr = null;
        Map<String, String> header = null;
        HttpRequest.HttpResponse response;
        if (HttpMethod.GET.equals(HttpMethod)) {
            relativeUrl = makeUrl(relativeUrl, params, allParams);
            header = encodeURLParams(commonParams);
            if (aHeader != null) {
                header.putAll(encodeURLParams(aHeader));
            }
            response = doRequest(HttpMethod, relativeUrl, null, header);
        } else {
            allParams.put("apisign", getApiSign(allParams));
            postParamStr = mapToUrlParams(allParams, true, true);
            response = doRequest(HttpMethod, relativeUrl, postParamStr, null);
        }

        MapBean result = parseCommonParams(response);
        long afterRequestTime = SystemClock.elapsedRealtime();
        result.putLong(KEY_BEFORE_REQUEST, beforeRequestTime);
        result.putLong(KEY_AFTER_REQEST, afterRequestTime);

        //after request and get result
        EventBus.getDefault().post(new NetBean(HttpMethod, relativeUrl, postParamStr, header, response, result), EVENT_AFTER_RESPONSE);
        return result;
    }

    /**
     * Payload of the three request events; fields not yet known when an event fires are null.
     */
    public static class NetBean {
        public HttpMethod method;
        public String relativeUrl;
        public String postData;
        public Map<String, String> header;
        public HttpRequest.HttpResponse response;
        public MapBean result;

        public NetBean(HttpMethod method, String relativeUrl, String postData, Map<String, String> aHeader, HttpRequest.HttpResponse response, MapBean result) {
            this.method = method;
            this.relativeUrl = relativeUrl;
            this.postData = postData;
            this.header = aHeader;
            this.response = response;
            this.result = result;
        }
    }

    /**
     * Rebuilds and signs the GET query. Each query value is URL-decoded. A value of the form
     * ${name} is replaced by the custom param of that name, or by the aParams value if the custom
     * one is empty. A name found in neither is sent as an empty value.
     */
    public static String makeUrl(String relativeUrl, Map<String, String> params, Map<String, String> aParams) {
        if (!TextUtils.isEmpty(relativeUrl)) {
            relativeUrl = appendQimiext(relativeUrl);
            Map<String, String> resultMap = new HashMap<>();
            Map<String, String> relativeUrlMap = UrlParamParser.getInstance().parseQuery(relativeUrl);
            boolean flag = false;
            for (String key : relativeUrlMap.keySet()) {
                String value = relativeUrlMap.get(key);
                try {
                    value = URLDecoder.decode(value, "UTF-8");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // A nested $${...} builds the name first. Example: k=${id_$${hgUid}} with hgUid 42
                // strips to id_$${hgUid}, substitutes 42, then looks up id_42 and sends its value
                // as k.
                if (value != null && value.startsWith("${") && value.endsWith("}")) {
                    value = value.substring(2, value.length() - 1);
                    int aPlusIndex = value.indexOf("$${");
                    int bPlusIndex;
                    // Only the first $${ and the first closing brace are used, so one nested
                    // marker per value is resolved.
                    if (aPlusIndex != -1 && (bPlusIndex = value.indexOf("}")) != -1) {
                        String subKey = value.substring(aPlusIndex + 3, bPlusIndex);
                        String subValue = getCustomValue(subKey);
                        if (TextUtils.isEmpty(subValue)) {
                            subValue = aParams.get(subKey);
                        }
                        String headValue = value.substring(0, aPlusIndex);
                        if (bPlusIndex < value.length() - 1) {
                            String tailValue = value.substring(bPlusIndex + 1);
                            value = headValue + subValue + tailValue;
                        } else {
                            value = headValue + subValue;
                        }
                    }
                    String customValue = getCustomValue(value);
                    if (TextUtils.isEmpty(customValue)) {
                        customValue = aParams.get(value);
                    }
                    value = customValue;
                    flag = true;
                }
                resultMap.put(key, value);
            }
            // Caller params are merged only when no placeholder was found, and then override URL
            // params with the same name.
            if (!flag && params != null) {
                resultMap.putAll(params);
            }
            // The apisign covers the final query values; the original query is dropped and rebuilt
            // sorted and encoded. Example: goods/list?page=1 with params {id=5} becomes
            // goods/list?apisign=...&id=5&page=1.
            if (!resultMap.isEmpty()) {
                String apiSign = getApiSign(resultMap);
                resultMap.put("apisign", apiSign);
                //补充GET参数的签名
                int index = relativeUrl.indexOf("?");
                if (index > -1) {
                    relativeUrl = relativeUrl.substring(0, index);
                }
                relativeUrl = relativeUrl + "?" + mapToUrlParams(resultMap, true, true);
            }
        }
        return relativeUrl;
    }

    /**
     * Same placeholder lookup as makeUrl, but with no nesting, no qimiext, no signature and no
     * caller params. The URL is rebuilt only if a placeholder was found, encoded and in unsorted
     * map order.
     */
    public static String parseDynamicUrl(String relativeUrl) {
        if (!TextUtils.isEmpty(relativeUrl)) {
            Map<String, String> resultMap = new HashMap<>();
            Map<String, String> aParams = getCommonParams();
            Map<String, String> relativeUrlMap = UrlParamParser.getInstance().parseQuery(relativeUrl);
            boolean flag = false;
            for (String key : relativeUrlMap.keySet()) {
                String value = relativeUrlMap.get(key);
                try {
                    value = URLDecoder.decode(value, "UTF-8");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (value != null && value.startsWith("${") && value.endsWith("}")) {
                    value = value.substring(2, value.length() - 1);
                    String customValue = getCustomValue(value);
                    if (TextUtils.isEmpty(customValue)) {
                        customValue = aParams.get(value);
                    }
                    value = customValue;
                    flag = true;
                }
                resultMap.put(key, value);
            }
            if (flag) {
                if (!resultMap.isEmpty()) {
                    int index = relativeUrl.indexOf("?");
                    if (index > -1) {
                        relativeUrl = relativeUrl.substring(0, index);
                    }
                    relativeUrl = relativeUrl + "?" + mapToUrlParams(resultMap, false, true);
                }
            }
        }
        return relativeUrl;
    }

    /**
     * Appends the cached value for the first cached key that occurs as a substring of the URL,
     * joined with ? or & as needed; parseUri already URL-encoded the value. The entry is removed
     * and the loop stops, so each value is attached to one request at most.
     */
    private static String appendQimiext(String relativeUrl) {
        MapBean cacheBean = DravozaController.urlMapBean;
        for (String url : cacheBean.keySet()) {
            if (relativeUrl.contains(url)) {
                if (relativeUrl.contains("?")) {
                    relativeUrl += ("&" + DravozaController.URI_QIMIEXT + "=" + cacheBean.getString(url));
                } else {
                    relativeUrl += ("?" + DravozaController.URI_QIMIEXT + "=" + cacheBean.getString(url));
                }
                DravozaController.urlMapBean.remove(url);
                break;
            }
        }
        return relativeUrl;
    }

    /**
     * Affects later placeholder lookups in makeUrl and parseDynamicUrl; the cache maps read at
     * load are left as they were.
     */
    public static void addCustomParams(Map<String, String> newParams) {
        if (customParams != null) {
            customParams.putAll(newParams);
        }
    }

    /**
     * Returns "" for a null key but null for an absent one; callers test both with
     * TextUtils.isEmpty and then fall back to the common params.
     */
    private static String getCustomValue(String key) {
        if (customParams == null || key == null) {
            return "";
        }
        return customParams.get(key);
    }

    /**
     * The HTTP code is always set. A body that is not JSON, or lacks code, is logged and leaves
     * only the HTTP code, because code is read first with getString, which throws when the key is
     * absent.
     */
    public static MapBean parseCommonParams(HttpRequest.HttpResponse response) {
        MapBean mapBean = new MapBean();
        mapBean.setHttpCode(response.httpCode);
        if (response.data != null) {
            try {
                // Decoded with the platform default charset.
                String responseStr = new String(response.data);
                JSONObject resultJson = new JSONObject(responseStr);
                mapBean.setCode(resultJson.getString("code"));
                mapBean.setMsg(resultJson.optString("info"));
                mapBean.putString("KEY_QIMI_URI", resultJson.optString("qimi_uri"));
                mapBean.putString("KEY_IMG_ICON", resultJson.optString("imgicon"));
                mapBean.putJson(resultJson);
                if (resultJson != null) {
                    AppLog.verbose(TAG, resultJson.toString());
                }
            } catch (Exception e) {
                AppLog.error(TAG, getTID() + "doRequestWithCommonParams# Exception=", e);
            }
        }
        return mapBean;
    }

    public static String mapToUrlParams(Map<String, String> param) {
        return mapToUrlParams(param, false, true);
    }

    /**
     * Each pair is prefixed with & and the first one is cut off at the end; null values become
     * empty. Example: {b="x y", a="1"} sorted and encoded gives a=1&b=x+y. A null or empty map
     * gives "".
     */
    public static String mapToUrlParams(Map<String, String> param, boolean sortable, boolean encode) {
        if (param != null && !param.isEmpty()) {
            try {
                ArrayList<String> keys = new ArrayList<>(param.keySet());
                if (sortable) {
                    Collections.sort(keys);
                }
                StringBuilder builder = new StringBuilder();
                if (encode) {
                    for (String key : keys) {
                        builder.append("&");
                        builder.append(URLEncoder.encode(key, "UTF-8"));
                        builder.append("=");
                        builder.append(URLEncoder.encode(getStringDef(param.get(key)), "UTF-8"));
                    }
                } else {
                    for (String key : keys) {
                        builder.append("&");
                        builder.append(key);
                        builder.append("=");
                        builder.append(getStringDef(param.get(key)));
                    }
                }
                return builder.substring(1);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    /**
     * Both keys and values are encoded, so header names with special characters change. A null map
     * throws inside the try and yields an empty map.
     */
    public static Map<String, String> encodeURLParams(Map<String, String> params) {
        HashMap<String, String> newParams = new HashMap<>();
        try {
            for (String key : params.keySet()) {
                newParams.put(URLEncoder.encode(key, "UTF-8"), URLEncoder.encode(getStringDef(params.get(key)), "UTF-8"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return newParams;
    }

    private static String getStringDef(String str) {
        return str == null ? "" : str;
    }

    /**
     * Thread id prefix for log lines, so the request and response lines of one call can be
     * matched.
     */
    private static String getTID() {
        return "[TID:" + Thread.currentThread().getId() + "]";
    }

}
