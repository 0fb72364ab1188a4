/*
 * Builds and sends API requests through one shared HttpRequest with a proxy hook and a custom
 * User-Agent. A registered ParamsProvider supplies static and custom parameters, read once at
 * registration, and dynamic parameters, fetched on each call. request merges these with the
 * caller's parameters and signs them, putting them in the URL for GET or in a sorted, URL-encoded
 * body for POST. makeUrl fills query values written as ${key} from the custom and common
 * parameters before signing. Each request posts EventBus events before the call, after the raw
 * response and after parsing, and parseCommonParams turns the JSON body into a MapBean.
 */
package com.base.ib.network;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import com.base.app.ActivityRouter;
import com.base.app.AppEngine;
import com.base.app.AppLog;
import com.base.app.HttpRequest;
import com.base.app.MapBean;
import com.base.ib.request.RequestManager;
import com.base.app.utils.AppUtils;
import com.base.app.utils.DeviceUtil;
import com.base.app.utils.JuanpiJni;
import com.base.app.utils.UrlParamParser;
import com.mato.sdk.proxy.Address;

import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;
import org.simple.eventbus.EventBus;

/**
 *  网络引擎
 */
public class NetEngine {
    /**
     * Snapshot taken in setParamsProvider; getCommonParams merges it into every call.
     */
    private static Map<String, String> staticParams;
    /**
     * Snapshot of custom parameters, consulted first when resolving ${key} placeholders.
     */
    private static Map<String, String> customParams;
    /**
     * 接口参数提供者
     */
    private static ParamsProvider paramsProvider;
    private static HttpRequest httpRequest;
    private static Context context;

    static {
        context = AppEngine.getApplication();
        HttpRequest.setProxyProvider(new HttpRequest.ProxyProvider() {
            @Override
            public Proxy getProxy() {
                //使用mato SDK提供的代理地址
                if (DeviceUtil.getInstance(context).getProxyMode() == 1) {
                    Address proxyAddress = com.mato.sdk.proxy.Proxy.getAddress();
                    if (proxyAddress != null) {
                        return new Proxy(Proxy.Type.HTTP, new InetSocketAddress(proxyAddress.getHost(), proxyAddress.getPort()));
                    }
                }
                return null;
            }
        });
        httpRequest = new HttpRequest("https://api.shop.example/");
        //追加自定义UA
        httpRequest.addHeader("User-Agent", System.getProperty("http.agent") +"/"+ AppUtils.getCustomUserAgent());
    }

    public static void setParamsProvider(ParamsProvider paramsProvider) {
        NetEngine.paramsProvider = paramsProvider;

        // Static and custom parameters are read only here, so later changes in the provider are
        // not seen until this is called again. getCommonParams needs this snapshot, so the
        // provider must be set before the first request.
        staticParams = getStaticParams();
        customParams = getCustomParams();
    }

    /**
     * 获取公共参数
     */
    public static Map<String, String> getCommonParams() {
        Map<String, String> dynamicParams = getDynamicParams();
        // Static values are added last, so they override dynamic values with the same key.
        dynamicParams.putAll(staticParams);
        return dynamicParams;
    }

    private static Map<String, String> getStaticParams() {
        Map<String, String> staticParams = new HashMap<>();
        if (paramsProvider != null) {
            Map<String, String> params = paramsProvider.getStaticParams();
            staticParams.putAll(params);
        }
        return staticParams;
    }

    private static Map<String, String> getDynamicParams() {
        Map<String, String> dynamicParams = new HashMap<>();
        if (paramsProvider != null) {
            Map<String, String> params = paramsProvider.getDynamicParams();
            dynamicParams.putAll(params);
        }
        return dynamicParams;
    }

    public static Map<String, String> getCustomParams() {
        Map<String, String> customParams = new HashMap<>();
        if (paramsProvider != null) {
            Map<String, String> params = paramsProvider.getCustomParams();
            customParams.putAll(params);
        }
        return customParams;
    }

    public static String getApiSign(Map<String, String> params) {
        String skey = JuanpiJni.getSignKey();
        // Signs the parameters sorted by key and not URL-encoded, with the key from
        // JuanpiJni.getSignKey appended: {b=2, a=1} gives the input a=1&b=2 followed by that key.
        return AppUtils.md5(mapToUrlParams(params, true, false) + skey);
    }

    public static HttpRequest.HttpResponse doRequest(HttpMethod httpMethod, String relativeUrl, String postData, Map<String, String> aHeader) {
        if (AppLog.DEBUG) {
            AppLog.info("NetEngine", getTID() + "doRequest# HttpMethod=" + httpMethod + "\nrelativeUrl=" + relativeUrl + "\npostData=" + postData + "\naHeader=" + aHeader);
        }

        // Listeners get one event without a response before the call and one with the response
        // after it, tagged event_before_request and event_after_request.
        EventBus.getDefault().post(new RequestEvent(httpMethod, relativeUrl, postData, aHeader, null, null), "event_before_request");
        HttpRequest.HttpResponse response = null;
        if (HttpMethod.GET.equals(httpMethod)) {
            // For GET the map goes to getWithParams; request passes the URL-encoded common
            // parameters here.
            response = httpRequest.getWithParams(relativeUrl, aHeader);
        } else {
            // Any method other than GET goes through postString.
            response = httpRequest.postString(relativeUrl, postData, aHeader);
        }
        EventBus.getDefault().post(new RequestEvent(httpMethod, relativeUrl, postData, aHeader, response, null), "event_after_request");

        if (AppLog.DEBUG) {
            AppLog.info("NetEngine", getTID() + "doRequest# Response=" + response);
        }

        return response;
    }

    public static MapBean request(HttpMethod httpMethod, String relativeUrl, Map<String, String> aHeader) {
        Map<String, String> aCommonHeader = NetEngine.getCommonParams();
        // Caller parameters override common ones with the same key.
        Map<String, String> aCombineHeader = new HashMap<>(aCommonHeader);
        if (aHeader != null) {
            aCombineHeader.putAll(aHeader);
        }

        HttpRequest.HttpResponse response = null;
        Map<String, String> aEncodedParams = null;
        String absoluteUrl = relativeUrl;
        String postData = null;
        long beforeRequest = SystemClock.elapsedRealtime();
        if (HttpMethod.GET.equals(httpMethod)) {
            // 构造带签名参数的URL
            absoluteUrl = makeUrl(relativeUrl, aHeader, aCombineHeader);
            // header中仅包含公共参数；完整的参数，包含在了absoluteUrl中
            aEncodedParams = encodeURLParams(aCommonHeader);
            response = doRequest(httpMethod, absoluteUrl, postData, aEncodedParams);
        } else {
            // For POST the signature covers the combined map and is then added to it, so the body
            // holds every parameter plus apisign.
            aCombineHeader.put("apisign", NetEngine.getApiSign(aCombineHeader));
            // 按Key排序并URL编码后的Body参数
            postData = NetEngine.mapToUrlParams(aCombineHeader, true, true);
            // POST sends no extra headers; all parameters are in the body.
            response = doRequest(httpMethod, relativeUrl, postData, null);
        }

        // The two timestamps from elapsedRealtime span the whole request, including parsing.
        MapBean result = NetEngine.parseCommonParams(response);
        result.putLong("key_before_request", beforeRequest);
        result.putLong("key_after_request", SystemClock.elapsedRealtime());
        // For POST, absoluteUrl is still the relative URL, since only GET rewrites it.
        result.putString("key_absolute_url", RequestManager.getInstance().buildAbsoluteUrl(absoluteUrl));

        // The last event carries the parsed result; for POST its header map is null.
        EventBus.getDefault().post(new RequestEvent(httpMethod, absoluteUrl, postData, aEncodedParams, response, result), "event_after_response");

        return result;
    }

    public static String makeUrl(String relativeUrl, Map<String, String> aHeader, Map<String, String> aCommonHeader) {
        if (!TextUtils.isEmpty(relativeUrl)) {
            // The extra parameter is appended before parsing, so it is signed along with the rest.
            relativeUrl = appendQimiext(relativeUrl);
            boolean replace = false;
            Map<String, String> allParams = new HashMap<>();
            Map<String, String> tmpMap = UrlParamParser.getInstance().parseQuery(relativeUrl);
            for (String key : tmpMap.keySet()) {
                String value = tmpMap.get(key);
                try {
                    // Values are decoded before the placeholder check, so an encoded ${key} is
                    // also recognised; a failed decode keeps the raw value.
                    value = URLDecoder.decode(value, "UTF-8");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // ${<Key>}　---> 从公共参数组中获取此Key对应的值
                if (value != null && value.startsWith("${") && value.endsWith("}")) {
                    value = value.substring(2, value.length()-1);
                    // ${qimi$${qimiext}}   $${qimiext}为特殊的params
                    int specialIndex = value.indexOf("$${");
                    if (specialIndex != -1) {
                        // 获取第一个}的位置
                        int endIndex = value.indexOf("}");
                        if (endIndex != -1) {
                            String realKey = value.substring(specialIndex + 3, endIndex);
                            String realValue = getCustomValue(realKey);
                            if (TextUtils.isEmpty(realValue)) {
                                realValue = aCommonHeader.get(realKey);
                            }
                            // 特殊地址处理
                            String prefix = value.substring(0, specialIndex);
                            if (endIndex < value.length() - 1) {
                                // $${qimiext}后面还有字符串，即$${qimiext}并不是最后一项参数
                                value = prefix + realValue + value.substring(endIndex + 1);
                            } else {
                                value = prefix + realValue;
                            }
                        }
                    }
                    // 从公共参数组中按key获取对应的值
                    String realValue = getCustomValue(value);
                    if (TextUtils.isEmpty(realValue)) {
                        realValue = aCommonHeader.get(value);
                    }
                    value = realValue;
                    replace = true;
                }
                allParams.put(key, value);
            }
            // 未使用公共参数进行替换时，才将aHeader加入到allParams
            if (!replace && aHeader != null) {
                // Caller values override query values with the same key.
                allParams.putAll(aHeader);
            }

            // With no query and no caller parameters, the URL is returned unsigned.
            if (!allParams.isEmpty()) {
                // The signature is computed over decoded values, while the URL carries them sorted
                // and encoded, with apisign among them.
                allParams.put("apisign", NetEngine.getApiSign(allParams));
                int index = relativeUrl.indexOf("?");
                // The original query is dropped and rebuilt entirely from allParams.
                String url = index > -1 ? relativeUrl.substring(0, index) : relativeUrl;
                relativeUrl = url + "?" +  mapToUrlParams(allParams, true, true);
            }
        }
        return relativeUrl;
    }

    /**
     * Resolves "${k}" like makeUrl, after URL-decoding the values, but nothing is signed. The
     * rebuilt query is encoded and unsorted. Without a placeholder the URL is returned unchanged.
     */
    public static String parseDynamicUrl(String originUrl) {
        if (!TextUtils.isEmpty(originUrl)) {
            boolean hasReplaced = false;
            Map<String, String> allParams = new HashMap<>();
            // Fetched on each call, so dynamic parameters are current.
            Map<String, String> aCommonHeader = NetEngine.getCommonParams();
            Map<String, String> tmpMap = UrlParamParser.getInstance().parseQuery(originUrl);
            for (String key : tmpMap.keySet()) {
                String value = tmpMap.get(key);
                try {
                    value = URLDecoder.decode(value, "UTF-8");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (value != null && value.startsWith("${") && value.endsWith("}")) {
                    value = value.substring(2, value.length()-1);
                    // ${<key>}　---> 根据<key>从公共参数组中获取对应的值
                    String realValue = getCustomValue(value);
                    if (TextUtils.isEmpty(realValue)) {
                        realValue = aCommonHeader.get(value);
                    }
                    value = realValue;
                    hasReplaced = true;
                }
                allParams.put(key, value);
            }

            if (hasReplaced) {
                if (!allParams.isEmpty()) {
                    int index = originUrl.indexOf("?");
                    String url = index > -1 ? originUrl.substring(0, index) : originUrl;
                    originUrl = url + "?" +  NetEngine.mapToUrlParams(allParams, false, true);
                }
            }
        }
        return originUrl;
    }

    private static String appendQimiext(String url){
        String value = url;
        // A key of ActivityRouter.urlMapBean found anywhere in the URL text triggers the append.
        // Only the first match is used, and its entry is removed so it is appended once.
        MapBean map = ActivityRouter.urlMapBean;
        Set<String> set = map.keySet();
        for(String key : set){
            if(url.contains(key)){
                if(url.contains("?")) {
                    value = url + "&qimiext=" + map.getString(key);
                }else{
                    value = url + "?qimiext=" + map.getString(key);
                }
                ActivityRouter.urlMapBean.remove(key);
                break;
            }
        }
        return value;
    }

    private static String getCustomValue(String key) {
        String value = "";
        // Returns an empty string when key is null or no custom snapshot exists, and null when the
        // key is absent; callers test both with TextUtils.isEmpty.
        if (key != null && customParams != null) {
            value = customParams.get(key);
        }
        return value;
    }

    /**
     * 解析通用参数
     */
    public static MapBean parseCommonParams(HttpRequest.HttpResponse response) {
        MapBean result = new MapBean();

        // The HTTP code is set even when the body is missing or cannot be parsed.
        result.setHttpCode(response.httpCode);

        if (response.data != null) {
            try {
                // Decoded with the platform default charset.
                String strData = new String(response.data);
                JSONObject json = new JSONObject(strData);

                // A missing code throws, leaving the remaining fields unset and logging the error;
                // info, qimi_uri and imgicon default to empty strings.
                String aCode = json.getString("code");
                String aMsg = json.optString("info");

                result.setCode(aCode);
                result.setMsg(aMsg);

                String qimi_uri = json.optString("qimi_uri");
                result.putString("KEY_QIMI_URI", qimi_uri);

                String imgicon = json.optString("imgicon");
                result.putString("KEY_IMG_ICON", imgicon);

                result.putJson(json);

                if (json != null) {
                    AppLog.verbose("NetEngine", json.toString());
                }
            } catch (Exception e) {
                AppLog.error("NetEngine", getTID() + "doRequestWithCommonParams# Exception=", e);
            }
        }
        return result;
    }

    public static String mapToUrlParams(Map<String, String> aParam) {
        // Unsorted and URL-encoded.
        return mapToUrlParams(aParam, false, true);
    }

    /**
     * Map转换为GET请求参数
     *
     * @param aParam            源Map
     * @param aSortParam        是否按Key升序排列
     * @param aUrlEncoderParam  是否进行urlEncoder
     */
    public static String mapToUrlParams(Map<String, String> aParam, boolean aSortParam, boolean aUrlEncoderParam) {
        // Null or empty maps give an empty string, as does any encoding failure.
        if (aParam == null || aParam.isEmpty()) {
            return "";
        }


        try {
            List<String> aKeys = new ArrayList<String>(aParam.keySet());
            if (aSortParam) {
                // asc ascii码
                Collections.sort(aKeys);
            }

            StringBuilder aBuilder = new StringBuilder();
            String aKey, aValue;
            // Null values are written as empty: sorted and encoded, {b="x y", a=null} gives
            // a=&b=x+y.
            if (aUrlEncoderParam) {
                for (int i = 0; i < aKeys.size(); ++i) {
                    aKey = aKeys.get(i);
                    aBuilder.append("&").append(URLEncoder.encode(aKey, "UTF-8")).append("=").append(URLEncoder.encode(getStringDef(aParam.get(aKey)), "UTF-8"));
                }
            } else {
                for (int i = 0; i < aKeys.size(); ++i) {
                    aKey = aKeys.get(i);
                    aBuilder.append("&").append(aKey).append("=").append(getStringDef(aParam.get(aKey)));
                }
            }

            // Each pair starts with &, so the first character is dropped.
            return aBuilder.substring(1);
        } catch (Exception aException) {
            aException.printStackTrace();
        }

        return "";
    }

    public static Map<String, String> encodeURLParams(Map<String, String> aUrlParams) {
        Map<String, String> aMapResult = new HashMap<>();
        if (aUrlParams != null && !aUrlParams.isEmpty()) {
            try {
                Set<String> aKeys = aUrlParams.keySet();
                for (String key : aKeys) {
                    // Keys and values are both encoded; a failure stops the loop and returns the
                    // pairs encoded so far.
                    aMapResult.put(URLEncoder.encode(key, "UTF-8"), URLEncoder.encode(getStringDef(aUrlParams.get(key)), "UTF-8"));
                }
            } catch (Exception aException) {
                aException.printStackTrace();
            }
        }
        return aMapResult;
    }

    private static String getStringDef(String str) {
        return str == null ? "" : str;
    }

    /**
     * 获取ThreadID标记
     */
    private static String getTID() {
        return "[TID:" + Thread.currentThread().getId() + "]";
    }

    /**
     * 作为接口请求时的事件来传递事件内容
     */
    public static class RequestEvent {
        public HttpMethod method;
        public String relativeUrl;
        /**
         * 请求参数
         */
        public String postData;
        public Map<String, String> header;
        public HttpRequest.HttpResponse response;
        public MapBean result;

        public RequestEvent(HttpMethod httpMethod, String relativeUrl, String postData, Map<String, String> aHeader, HttpRequest.HttpResponse response, MapBean result) {
            this.method = httpMethod;
            this.relativeUrl = relativeUrl;
            this.postData = postData;
            this.header = aHeader;
            this.response = response;
            this.result = result;
        }
    }

    /**
     * 接口参数提供者
     */
    public interface ParamsProvider {
        /**
         * Custom parameters feed ${key} lookups; static ones are read once in setParamsProvider,
         * dynamic ones on every common-parameter fetch.
         */
        Map<String, String> getCustomParams();

        Map<String, String> getDynamicParams();

        Map<String, String> getStaticParams();
    }

    public enum HttpMethod {
        /**
         * Only GET is told apart; POST takes the other branch in every method here.
         */
        GET, POST
    }
}
