/*
 * Builds signed GET requests to push-service endpoints and turns each response into a MapBean.
 * buildCommonParams starts from NetEngine's common parameters and adds device and push fields.
 * reportStatus, fetchData and reportPush each add their own fields to that map, then sign it. The
 * sign is an MD5 over the URL-encoded parameters plus a secret, stored as apiSign. Each then sends
 * the map through sendRequest and copies the HTTP code and the JSON "code" field into the result.
 */
package net.dravoza.app.push.api;

import android.content.Context;

import com.base.app.AppEngine;
import com.base.app.HttpRequest;
import com.base.app.MapBean;
import com.base.ib.network.NetEngine;
import com.base.app.utils.AppUtils;

import java.util.Map;

import org.json.JSONObject;

public class PushApi {

    /**
     * Read once, when the class loads, from AppEngine.getApplication(); buildCommonParams uses it
     * to look up the device token and the user type.
     */
    private static Context context = AppEngine.getApplication();

    /**
     * 公共请求参数
     */
    public static Map<String, String> buildCommonParams() {
        Map<String, String> params = NetEngine.getCommonParams();
        params.put("system", "Android");
        params.put("deviceToken", AppUtils.getDeviceToken(context));
        // pushStatus is filled from AppUtils.getUserType, so the server gets the user type value
        // under this key.
        params.put("pushStatus", AppUtils.getUserType(context));
        params.put("apiKey", "YOUR_API_KEY");
        return params;
    }

    /**
     * 上报推送状态
     */
    public static MapBean reportStatus(String url, int status, String appName) {
        Map<String, String> params = buildCommonParams();
        params.put("status", String.valueOf(status));
        params.put("warehouse", appName);
        params.put("manufacturer", "");

        // 加入sign算法
        String urlParams = NetEngine.mapToUrlParams(params, true, false);
        String sign = AppUtils.md5(urlParams + "&" + "apiSecret=" + "YOUR_API_SECRET");
        params.put("apiSign", sign);

        HttpRequest.HttpResponse result = sendRequest(NetEngine.HttpMethod.GET, url, params);

        MapBean mapBean = new MapBean();
        mapBean.setHttpCode(result.httpCode);

        // If the body is not valid JSON, the exception is only printed and the MapBean keeps just
        // the HTTP code, with no code set.
        try {
            JSONObject json = new JSONObject(new String(result.data));
            mapBean.setCode(json.optString("code"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mapBean;
    }

    /**
     * 获取数据
     */
    public static MapBean fetchData(String url) {
        Map<String, String> params = buildCommonParams();

        String urlParams = NetEngine.mapToUrlParams(params, true, false);
        String sign = AppUtils.md5(urlParams + "&" + "apiSecret=" + "YOUR_API_SECRET");
        params.put("apiSign", sign);

        HttpRequest.HttpResponse result = sendRequest(NetEngine.HttpMethod.GET, url, params);

        MapBean mapBean = new MapBean();
        mapBean.setHttpCode(result.httpCode);

        try {
            JSONObject json = new JSONObject(new String(result.data));
            String code = json.optString("code");
            mapBean.setCode(code);
            // Only code "1000" copies the "data" field into the bean; any other code leaves "data"
            // absent, so callers must check the code first.
            if ("1000".equals(code)) {
                String data = json.optString("data");
                mapBean.putString("data", data);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return mapBean;
    }

    /**
     * 推送消息上报
     */
    public static MapBean reportPush(String url, String push_id, String group_id) {
        Map<String, String> params = buildCommonParams();
        params.put("pushId", push_id);
        params.put("groupId", group_id);
        String urlParams = NetEngine.mapToUrlParams(params, true, false);
        String sign = AppUtils.md5(urlParams + "&" + "apiSecret=" + "YOUR_API_SECRET");
        params.put("apiSign", sign);

        HttpRequest.HttpResponse result = sendRequest(NetEngine.HttpMethod.GET, url, params);

        MapBean mapBean = new MapBean();
        mapBean.setHttpCode(result.httpCode);

        try {
            JSONObject json = new JSONObject(new String(result.data));
            mapBean.setCode(json.optString("code"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return mapBean;
    }

    /**
     * 发送请求
     */
    public static HttpRequest.HttpResponse sendRequest(NetEngine.HttpMethod method, String url,
                                                       Map<String, String> params) {
        if (params != null && !params.isEmpty()) {
            url += (url.contains("?") ? "&" : "?") + NetEngine.mapToUrlParams(params, true, true);
        }

        // The common parameters are fetched and encoded again and passed to doRequest as a
        // separate argument, in addition to the query string built above; the third argument is
        // null.
        HttpRequest.HttpResponse result = NetEngine.doRequest(method, url, null,
                NetEngine.encodeURLParams(NetEngine.getCommonParams()));
        return result;
    }

}
