/*
 * Wraps two order endpoints in RxJava Observables that run the blocking request only when
 * subscribed, on whatever thread the subscriber's scheduler provides. Each emits a single MapBean
 * and then completes. loadMultexpress parses the multi-package result into a MultexpressBean, and
 * urgeDeliver posts a shipping reminder whose response is passed on unparsed. Neither one calls
 * onError itself, so callers learn of a failed request from the bean's code.
 */
package net.dravoza.app.logistics.express;

import com.base.app.AppEngine;
import com.base.app.MapBean;
import com.base.app.utils.DateUtils;
import com.base.app.utils.AppUtils;

import java.util.HashMap;
import java.util.Map;

import net.dravoza.app.common.net.DravozaNetEngine;
import net.dravoza.app.constant.HGUrl;
import net.dravoza.app.login.account.UserStorage;
import net.dravoza.app.logistics.bean.MultexpressBean;

import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;

/**
 * 多包裹的查询物流的API
 */
public class MultexpressApi {
    /**
     * 查询物流
     *
     * @param orderNo 订单号
     */
    public static Observable<MapBean> loadMultexpress(final String orderNo) {
        return Observable.create(new Observable.OnSubscribe<MapBean>() {
            @Override
            public void call(Subscriber<? super MapBean> observer) {
                Map<String, String> params = new HashMap<>();
                params.put("order_no", orderNo);
                params.put("app_version", AppUtils.getVersionName());
                params.put("uid", UserStorage.getInstance(AppEngine.getApplication()).getUid());
                params.put("request_time", DateUtils.getCurrentTimeString());
                MapBean mapBean = DravozaNetEngine.doRequestWithCommonParams(DravozaNetEngine.HttpMethod.GET, HGUrl.getURL("order/multexpress"), params);
                if("1000".equals(mapBean.getCode())){
                    JSONObject data = mapBean.popJson().optJSONObject("data");
                    // A success without "data" is parsed from an empty object, so for code "1000"
                    // the "data" entry is always a MultexpressBean and never missing.
                    if (data == null) {
                        data = new JSONObject();
                    }
                    mapBean.put("data", new MultexpressBean(data));
                    // optString gives an empty string when "server_jsonstr" is absent, so
                    // "jsonData" is set on every success.
                    mapBean.put("jsonData",data.optString("server_jsonstr"));
                }
                // Emitted for every code, not just "1000", so subscribers must check getCode
                // before reading "data".
                observer.onNext(mapBean);
                observer.onCompleted();
            }
        });
    }

    /**
     * 催发货
     *
     * @param orderNo 订单号
     */
    public static Observable<MapBean> urgeDeliver(final String orderNo) {
        return Observable.create(new Observable.OnSubscribe<MapBean>() {
            @Override
            public void call(Subscriber<? super MapBean> observer) {
                Map<String, String> params = new HashMap<>();
                params.put("order_no", orderNo);
                // Apart from whatever doRequestWithCommonParams adds, only order_no and
                // request_time are sent here; app_version and uid are not.
                params.put("request_time", DateUtils.getCurrentTimeString());
                MapBean mapBean = DravozaNetEngine.doRequestWithCommonParams(DravozaNetEngine.HttpMethod.POST, HGUrl.getURL("order/urgedeliver"), params);
                observer.onNext(mapBean);
                observer.onCompleted();
            }
        });
    }
}
