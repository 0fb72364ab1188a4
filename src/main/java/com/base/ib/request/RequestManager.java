/*
 * Singleton that subscribes to NetEngine request events and handles three phases of each request.
 * Before a request it may sleep for the delay the server last sent. After the raw response it
 * reads the x-ease header to update that delay. After the result it reports response timing when
 * the bi_sendapi switch is on, and routes any returned URI. The volatile delay is the only state
 * the handlers share; it is written after responses and read before later requests.
 */
package com.base.ib.request;

import android.content.Intent;
import android.os.SystemClock;
import android.text.TextUtils;

import com.base.app.ActivityRouter;
import com.base.app.AppLog;
import com.base.ib.network.NetEngine;
import com.base.ib.statist.ActionStatistics;
import com.base.ib.statist.cache.StatistDispatcher;
import com.base.ib.statist.cache.StatistUploader;

import java.net.URI;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;
import org.simple.eventbus.ThreadMode;

public class RequestManager {

    private static RequestManager instance = new RequestManager();

    private RequestManager() {
    }

    public static RequestManager getInstance() {
        return instance;
    }

    /**
     * Zero or less disables the wait; the value persists until a later response carries the header
     * again.
     */
    private volatile int delay = 0; // 服务端通过x-ease头下发的请求延迟秒数


    @Subscriber(mode = ThreadMode.POST, tag = "event_after_response")
    public void afterResponse(NetEngine.RequestEvent event) {
        reportApiResponseTime(event, event.relativeUrl); // 上报url响应时间

        String uri = event.result.getString("KEY_QIMI_URI");
        if (!TextUtils.isEmpty(uri)) {
            AppLog.i("RequestManager", "afterResponse# uri="+uri);
            Intent intent = ActivityRouter.createIntentForUri(uri);
            String type = intent.getStringExtra("type");
            String isHome = intent.getStringExtra("isHome");
            // Only type "68" together with isHome "1" is posted on event_qimiuri_ready for a
            // listener; any other URI is opened directly through ActivityRouter.
            if ("68".equals(type) && "1".equals(isHome)) { //68码
                EventBus.getDefault().post(uri, "event_qimiuri_ready");
            } else {
                ActivityRouter.start(uri);
            }
        }
    }

    @Subscriber(mode = ThreadMode.POST, tag = "event_before_request")
    public void beforeRequest(NetEngine.RequestEvent event) {
        String url = event.relativeUrl;
        AppLog.d("RequestManager", "beforeRequest url="+url);
        // With no delay set, requests go out immediately.
        if (delay <= 0)
            return;

        // Stays true if URI.create throws, so URLs that cannot be parsed are delayed too.
        boolean intercept = true;
        try {
            URI uri = URI.create(url);
            String hostname = uri.getHost();

            // 只有主接口域名才处理延迟
            intercept = hostname == null
                            || "api.mall.example".equalsIgnoreCase(hostname)
                            || "mapi.mall.example".equalsIgnoreCase(hostname);
        } catch (Exception ignored) {

        }

        AppLog.d("RequestManager", "beforeRequest delay=" + delay + ", intercept=" + intercept + ", url="+url);
        if (intercept) {
            try {
                // Blocks the posting thread for delay seconds; for example, a delay of 3 sleeps
                // 3000 ms.
                Thread.sleep(delay * 1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 请求返回后解析response头域
     */
    @Subscriber(mode = ThreadMode.POST, tag = "event_after_request")
    public void afterRequest(NetEngine.RequestEvent event) {
        Map<String, List<String>> headers = event.response.headers;
        if (headers != null) {
            for (String key : headers.keySet()) {
                // The header name is compared case-insensitively, and only the first value of the
                // first matching key is read. A non-numeric value logs an error and leaves delay
                // unchanged.
                if ("x-ease".equalsIgnoreCase(key)) {
                    try {
                        delay = Integer.parseInt(headers.get(key).get(0));
                        AppLog.d("RequestManager", "afterRequest set delay=" + delay);
                    } catch (Exception e) {
                        AppLog.error("RequestManager", "afterRequest", e);
                    }
                    break;
                }
            }
        }
    }

    /**
     * 上报url响应时间
     */
    public void reportApiResponseTime(NetEngine.RequestEvent event, String relativeUrl) {
        boolean isSwitchOn = StatistDispatcher.isSwitchOn("bi_sendapi");
        // Nothing is reported when the switch is off or the URL is empty.
        if (!isSwitchOn || TextUtils.isEmpty(relativeUrl)) {
            return;
        }

        String XCache = "";
        String ZServer = "";

        Map<String, List<String>> headers = event.response.headers;
        if (headers != null) {
            try {
                for (String key : headers.keySet()) {
                    // A missing or empty value list throws and ends the loop, keeping whichever of
                    // the two headers were already read.
                    String value = headers.get(key).get(0);
                    if ("X-Cache".equalsIgnoreCase(key)) {
                        XCache = value;
                    } else if ("Z-Server".equalsIgnoreCase(key)) {
                        ZServer = value;
                    }
                }
            } catch (Exception ignored) {

            }
        }

        String absoluteUrl = buildAbsoluteUrl(relativeUrl);

        // Calls to the statistics upload endpoints are not reported, so uploads do not produce
        // further uploads.
        if (absoluteUrl.equals(StatistUploader.statistical_url) || absoluteUrl.equals("http://192.168.16.50:9990/chant/receiver/receive.do")) // 统计上报接口本身不再上报
            return;

        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("api_url", absoluteUrl);
            // Milliseconds between now and the timestamp stored in the result under
            // key_before_request.
            jsonObj.put("api_responsetime", String.valueOf(SystemClock.elapsedRealtime() - event.result.getLong("key_before_request")));
            jsonObj.put("api_httpcode", String.valueOf(event.result.getHttpCode()));
            jsonObj.put("api_code", event.result.getCode());
            jsonObj.put("api_msg", event.result.getMsg());
            jsonObj.put("x_cache", XCache);
            jsonObj.put("z_server", ZServer);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (AppLog.DEBUG) AppLog.i("tracer", "json=" + jsonObj.toString());
        ActionStatistics.onEvent("collect_api_responsetime", jsonObj.toString());
    }

    /**
     * 根据相对路径获取绝对路径
     * @param relativeUrl 相对路径
     */
    public String buildAbsoluteUrl(String relativeUrl) {
        String absoluteUrl = "";
        if (TextUtils.isEmpty(relativeUrl)) {
            return absoluteUrl;
        }

        String httpPrefix = "http://";
        String httpsPrefix = "https://";
        // Full http or https URLs are returned unchanged; anything else is appended to the main
        // API base, so "a/b" becomes that base followed by "a/b".
        if (relativeUrl.startsWith(httpPrefix) || relativeUrl.startsWith(httpsPrefix)) {
            return relativeUrl;
        } else {
            absoluteUrl = "https://api.mall.example/" + relativeUrl;
            return absoluteUrl;
        }
    }
}
