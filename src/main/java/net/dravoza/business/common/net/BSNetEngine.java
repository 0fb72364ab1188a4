/*
 * Sends HTTP requests to one fixed base URL through a single static HttpRequest client; most
 * requests carry shared device and seller parameters and an MD5 signature. The static initializer
 * installs the proxy provider, captures the static and custom parameters once, and creates the
 * client with its User-Agent header. doSignedRequest merges fresh common parameters with the
 * caller's and signs them. For GET it sends them in a URL rewritten by makeUrl, with the common
 * parameters as headers; for POST it sends a sorted, encoded form body. Every call ends in
 * doRequest, which posts before and after events on the EventBus, and parseCommonParams turns the
 * JSON reply into a MapBean.
 */
package net.dravoza.business.common.net;

import android.content.Context;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;

import com.base.app.AppEngine;
import com.base.app.AppLog;
import com.base.app.CacheStore;
import com.base.app.HttpRequest;
import com.base.app.HttpRequest.HttpResponse;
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
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import net.dravoza.business.login.session.SellerSession;

import org.json.JSONObject;
import org.simple.eventbus.EventBus;

public class BSNetEngine {
    private static Context context = AppEngine.getApplication();

    /**
     * One client is shared by every request, so a header added to it, such as the User-Agent
     * below, applies to all calls.
     */
    private static HttpRequest httpRequest;

    /**
     * 静态公共参数
     */
    private static Map<String, String> staticParams;

    /**
     * 自定义公共参数
     */
    private static Map<String, String> customParams;

    /**
     * Payload of the EventBus events. Fields not yet known when an event is posted are null:
     * event_before_request has no response or result, and only event_after_response carries a
     * result.
     */
    public static class RequestEvent {
        public HttpMethod method;
        public String relativeUrl;
        public String postData;
        public Map<String, String> header;
        public HttpResponse response;
        public MapBean result;

        public RequestEvent(HttpMethod method, String relativeUrl, String postData, Map<String, String> header, HttpResponse response, MapBean result) {
            this.method = method;
            this.relativeUrl = relativeUrl;
            this.postData = postData;
            this.header = header;
            this.response = response;
            this.result = result;
        }
    }

    public enum HttpMethod {
        GET, POST
    }

    static {
        HttpRequest.setProxyProvider(new HttpRequest.ProxyProvider() {
            @Override
            public Proxy getProxy() {
                // Returns a proxy only when the proxy mode is 1 and the SDK reports an address.
                // Null means a direct connection.
                int proxyMode = DeviceUtil.getInstance(context).getProxyMode();
                if (proxyMode == 1) {
                    Address address = com.mato.sdk.proxy.Proxy.getAddress();
                    if (address != null) {
                        return new Proxy(Proxy.Type.HTTP, new InetSocketAddress(address.getHost(), address.getPort()));
                    }
                }
                return null;
            }
        });

        // Captured once for the life of the process, so later changes to the cached custom headers
        // or device values are not seen by requests.
        staticParams = getStaticParams();
        customParams = getCustomParams();
        httpRequest = new HttpRequest("https://api.vendor.example/");
        // The system agent string is extended with "/" and the app's own agent text.
        httpRequest.addHeader("User-Agent", System.getProperty("http.agent") + "/" + getCustomUserAgent());
    }

    public static String getCustomUserAgent() {
        return "2.0.0;" + DeviceInfo.getProperty(DeviceInfo.USER_AGENT_KEY);
    }

    /**
     * Built fresh on each call. Static values are put last, so they win over a dynamic value with
     * the same key.
     */
    public static Map<String, String> getCommonParams() {
        Map<String, String> params = getDynamicParams();
        params.putAll(staticParams);
        return params;
    }

    /**
     * 公共参数只初始化一次
     * 获取静态公共参数
     */
    private static Map<String, String> getStaticParams() {
        Map<String, String> params = new HashMap<>();
        params.put("msSystemVersion", Build.VERSION.RELEASE);
        params.put("msAppVersion", AppUtils.getVersionName());
        // The platform value depends on the build flavor's prefix.
        params.put("msPlatform", AppConfig.FLAVOR.startsWith("dravoza") ? "Android" : "zhuangui");
        params.put("msDeviceName", Build.MODEL);
        params.put("msScreen", AppUtils.getWidth() + "x" + AppUtils.getHeight());
        params.put("msUtm", AppUtils.getChannel());
        params.put("msId", StatistManager.getInstance().getId());
        return params;
    }

    /**
     * 动态公共参数，每次请求都会赋值
     */
    private static Map<String, String> getDynamicParams() {
        Map<String, String> params = new HashMap<>();
        String realuid = SellerSession.getInstance(context).getSellerId();
        String realstoreid = SellerSession.getInstance(context).getStoreId();
        String sign = SellerSession.getInstance(context).getSign();
        // Seller id, sign and store id are sent only when both the id and the sign are non-empty.
        // Otherwise all three are "0", even if a store id exists.
        if (!TextUtils.isEmpty(realuid) && !TextUtils.isEmpty(sign)) {
            params.put("msSellerid", realuid);
            params.put("msSign", sign);
            params.put("msStoreid", realstoreid);
        } else {
            params.put("msSellerid", "0");
            params.put("msSign", "0");
            params.put("msStoreid", "0");
        }
        // The network type is read again for every request.
        params.put("msAppNetwork", String.valueOf(NetworkUtil.getNetworkType()));
        params.put("msUid", "0");
        return params;
    }

    /**
     * 得到自定义公共参数
     */
    public static Map<String, String> getCustomParams() {
        Map<String, String> params = new HashMap<>();
        // The three cached maps are merged in order, so a later map overwrites a key from an
        // earlier one. A missing map is skipped.
        Map<String, String> setting_custom_hd = (Map<String, String>) CacheStore.get("setting_custom_hd");
        if (setting_custom_hd != null) params.putAll(setting_custom_hd);
        Map<String, String> usetype = (Map<String, String>) CacheStore.get("usertype_custom_hd");
        if (usetype != null) params.putAll(usetype);
        Map<String, String> abInfo = (Map<String, String>) CacheStore.get("ab_info_custom_hd");
        if (abInfo != null) params.putAll(abInfo);

        AppLog.info("NetEngine", "customParams=" + params.toString());
        return params;
    }

    public static String getApiSign(Map<String, String> params) {
        // Parameters are sorted by key and joined without URL encoding, and a fixed suffix is
        // appended before MD5. Example: {b=2, a=1} signs "a=1&b=2" plus the suffix. The sign
        // therefore covers raw values, and encoding happens only when the request is built.
        String paramsString = BSNetEngine.mapToUrlParams(params, true, false);
        String content = paramsString + "YOUR_API_SIGN_SALT";
        if (AppLog.DEBUG) {
            AppLog.info("NetEngine", getTID() + "getApiSign＃ content＝" + paramsString);
        }
        return AppUtils.md5(content);
    }

    public static HttpResponse doRequest(HttpMethod method, String relativeUrl, String aPostData, Map<String, String> aHeader) {
        if (AppLog.DEBUG) {
            AppLog.info("NetEngine", getTID() + "doRequest# HttpMethod=" + method + "\nrelativeUrl=" + relativeUrl + "\npostData=" + aPostData + "\naHeader=" + aHeader);
        }
        // Posted before sending, with a null response and result.
        EventBus.getDefault().post(new RequestEvent(method, relativeUrl, aPostData, aHeader, null, null), "event_before_request");

        HttpResponse response = null;
        //发送网络请求
        if (HttpMethod.GET.equals(method)) {
            // GET takes its query from relativeUrl and sends no body. aPostData is used only for
            // POST.
            response = httpRequest.getWithParams(relativeUrl, aHeader);
        } else {
            response = httpRequest.postString(relativeUrl, aPostData, aHeader);
        }

        EventBus.getDefault().post(new RequestEvent(method, relativeUrl, aPostData, aHeader, response, null), "event_after_request");

        if (AppLog.DEBUG) {
            AppLog.info("NetEngine", getTID() + "doRequest# Response=" + response);
        }
        return response;
    }

    /**
     * Sends the params alone, form-encoded: no common params and no sign.
     */
    public static MapBean doRequest(HttpMethod method, String relativeUrl, Map<String, String> params) {
        // Example: GET "list?page=1" with {size=20} becomes "list?page=1&size=20". An empty or
        // null map sends the URL as given, because GET ignores the empty body passed below.
        String data = mapToUrlParams(params, false, true);
        if (HttpMethod.GET.equals(method) && !data.isEmpty()) {
            return parseCommonParams(doRequest(method, relativeUrl + (relativeUrl.contains("?") ? "&" : "?") + data, null, null));
        }
        return parseCommonParams(doRequest(method, relativeUrl, data, null));
    }

    public static MapBean doRequestWithCommonParams(String relativeUrl, Map<String, String> originParams) {
        return doSignedRequest(HttpMethod.POST, relativeUrl, originParams);
    }

    public static MapBean doSignedRequest(HttpMethod method, String relativeUrl, Map<String, String> originParams) {
        //-- 构造签名数据源 --//
        Map<String, String> commonParams = getCommonParams();
        // A copy, so commonParams stays free of the caller's keys and can later be sent as GET
        // headers. Caller keys override common keys with the same name.
        Map<String, String> params = new HashMap<>(commonParams);
        if (HttpMethod.GET.equals(method) && originParams == null) {
            originParams = new HashMap<>();
        }
        if (originParams != null) {
            params.putAll(originParams);
        }

        long before_request = SystemClock.elapsedRealtime();
        String fullUrl = null;
        Map<String, String> header = null;
        String postData = null;
        HttpResponse response = null;
        //发送网络请求
        if (HttpMethod.GET.equals(method)) {
            // For GET, the sign over all merged parameters goes in the headers together with the
            // common parameters, while makeUrl separately signs the query it builds.
            String apisign = getApiSign(params);
            fullUrl = makeUrl(relativeUrl, originParams, params);

            commonParams.put("apisign", apisign); //将签名正常赋给公共参数字典
            header = encodeURLParams(commonParams);
            response = doRequest(method, fullUrl, null, header);
        } else {
            String apisign = getApiSign(params);
            // For POST, the sign joins the other parameters in the sorted, URL-encoded form body,
            // so the common parameters travel in the body rather than in headers.
            params.put("apisign", apisign); //将sign赋给请求数据字典

            fullUrl = relativeUrl;
            postData = mapToUrlParams(params, true, true);
            response = doRequest(method, relativeUrl, postData, null);
        }

        MapBean jsonObject = parseCommonParams(response);
        // elapsedRealtime is monotonic, so the difference between these two values gives the
        // request duration including parsing.
        jsonObject.putLong("key_before_request", before_request);
        jsonObject.putLong("key_after_request", SystemClock.elapsedRealtime());

        // fullUrl is the rewritten signed URL for GET and the relative URL for POST. Only this
        // path posts event_after_response.
        EventBus.getDefault().post(new RequestEvent(method, fullUrl, postData, header, response, jsonObject), "event_after_response");

        return jsonObject;
    }

    /**
     * Rebuilds the query of url. Values of the form "${name}" are filled from the custom
     * parameters, or from params when the custom value is empty. Example: "${x_$${msId}_y}" first
     * resolves msId, say to 77, and then looks up "x_77_y".
     */
    public static String makeUrl(String url, Map<String, String> originParams, Map<String, String> params) {
        if (!TextUtils.isEmpty(url)) {
            Map<String, String> newParams = new HashMap<>();
            Map<String, String> urlParams = UrlParamParser.getInstance().parseQuery(url); //提取url上的参数
            String value = null;
            boolean hasCustomParams = false;
            for (String key : urlParams.keySet()) {
                value = urlParams.get(key);
                // Only a value that both starts with "${" and ends with "}" counts as a
                // placeholder. Other values are kept as they are.
                if (value != null && value.startsWith("${") && value.endsWith("}")) { //参数需要动态赋值
                    String keyForValue = value.substring(2, value.length() - 1);
                    int start = keyForValue.indexOf("$${");
                    if (start != -1) {
                        int end = keyForValue.indexOf("}");
                        if (end != -1) {
                            // Only the first "$${" and the first "}" after the outer brackets are
                            // stripped; the inner name lies between them.
                            String keyOfParams = keyForValue.substring(start + 3, end);
                            value = getCustomValue(keyOfParams);
                            if (TextUtils.isEmpty(value)) {
                                value = params.get(keyOfParams);
                            }
                            String head = keyForValue.substring(0, start);
                            if (end < keyForValue.length() - 1) {
                                keyForValue = head + value + keyForValue.substring(end + 1);
                            } else {
                                keyForValue = head + value;
                            }
                        }
                    }
                    value = getCustomValue(keyForValue);
                    if (TextUtils.isEmpty(value)) {
                        value = params.get(keyForValue);
                    }
                    hasCustomParams = true;

                }

                newParams.put(key, value);
            }

            // When any placeholder was found, the caller's parameters are not added. Otherwise
            // they are merged in and overwrite query values with the same key.
            if (!hasCustomParams && originParams != null) {
                newParams.putAll(originParams);
            }
            // A non-empty result is signed, the old query is cut at "?", and the sorted, encoded
            // parameters with apisign replace it. An empty url is returned unchanged.
            if (!newParams.isEmpty()) {
                String apisign = getApiSign(newParams);
                newParams.put("apisign", apisign);

                int end = url.indexOf("?");
                if (end > -1) {
                    url = url.substring(0, end);
                }
                url += "?" + mapToUrlParams(newParams, true, true);
            }
        }
        return url;
    }

    private static String getCustomValue(String key) {
        // Gives "" for a null key and null for an absent key. Callers treat both as empty and fall
        // back to params.
        return customParams == null || key == null ? "" : customParams.get(key);
    }

    public static MapBean parseCommonParams(HttpResponse response) {
        MapBean jsonObject = new MapBean();
        // The HTTP code is always set. The body is decoded with the platform default charset. A
        // non-JSON body, or one without "code", throws before setCode; the error is logged, and
        // only the HTTP code remains.
        jsonObject.setHttpCode(response.httpCode);
        if (response.data != null) {
            try {
                String jsonString = new String(response.data);
                JSONObject jsonObjectData = new JSONObject(jsonString);
                jsonObject.setCode(jsonObjectData.getString("code"));
                jsonObject.setMsg(jsonObjectData.optString("info"));
                // qimi_uri and imgicon are copied under their own keys, and the whole JSON is kept
                // through putJson.
                jsonObject.putString("KEY_QIMI_URI", jsonObjectData.optString("qimi_uri"));
                jsonObject.putString("KEY_IMG_ICON", jsonObjectData.optString("imgicon"));
                jsonObject.putJson(jsonObjectData);
                if (jsonObjectData != null) {
                    AppLog.verbose("NetEngine", jsonObjectData.toString());
                }
            } catch (Exception e) {
                AppLog.error("NetEngine", getTID() + "doRequestWithCommonParams# Exception=", e);
            }
        }
        return jsonObject;
    }

    /**
     * 将Map中的参数转换为url参数，可选按key排序及url编码
     */
    public static String mapToUrlParams(Map<String, String> urlParamsMap, boolean sort, boolean isUrlEncode) {
        // A null or empty map gives "".
        if (urlParamsMap == null || urlParamsMap.isEmpty()) return "";
        try {
            //字典序排序
            ArrayList<String> keys = new ArrayList<>(urlParamsMap.keySet());
            if (sort) {
                Collections.sort(keys);
            }

            StringBuilder sb = new StringBuilder();
            // Null values become empty strings. Example: {b=null, a="x y"}, sorted and encoded,
            // gives "a=x+y&b=".
            if (isUrlEncode) {
                for (String key : keys) {
                    sb.append("&");
                    sb.append(URLEncoder.encode(key, "UTF-8"));
                    sb.append("=");
                    sb.append(URLEncoder.encode(getStringDef(urlParamsMap.get(key)), "UTF-8"));
                }
            } else {
                for (String key : keys) {
                    sb.append("&");
                    sb.append(key);
                    sb.append("=");
                    sb.append(getStringDef(urlParamsMap.get(key)));
                }
            }
            // Drops the "&" that leads the first pair.
            return sb.substring(1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static Map<String, String> encodeURLParams(Map<String, String> originalParams) {
        // Encodes both keys and values, with null values sent as "". This is used for GET header
        // maps.
        Map<String, String> params = new HashMap<>();
        try {
            for (String key : originalParams.keySet()) {
                params.put(URLEncoder.encode(key, "UTF-8"), URLEncoder.encode(getStringDef(originalParams.get(key)), "UTF-8"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return params;
    }

    private static String getStringDef(String pData) {
        return pData == null ? "" : pData;
    }

    private static String getTID() {
        // The thread id prefix tells apart log lines from requests that run at the same time.
        return "[TID:" + Thread.currentThread().getId() + "]";
    }

}
