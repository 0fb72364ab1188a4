/*
 * Wraps the open-VIP request for one fan in a cold Observable: the POST runs on the subscribing
 * thread each time it is subscribed. The subscriber receives one MapBean and then completion, with
 * the reply's "data" stored back under "data" as a raw JSONObject rather than a parsed bean.
 */
package net.dravoza.app.vip.model;

import com.base.app.MapBean;

import java.util.HashMap;
import java.util.Map;

import net.dravoza.app.common.net.DravozaNetEngine;
import net.dravoza.app.constant.HGUrl;

import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;

/**
 * @Description VIP相关
 */
public class FansApi {

    public static Observable<MapBean> openVip(final String fansUid) {
        return Observable.create(new Observable.OnSubscribe<MapBean>() {
            @Override
            public void call(Subscriber<? super MapBean> subscriber) {
                Map<String, String> map = new HashMap<>();
                map.put("fans_uid", fansUid);
                MapBean mapBean = DravozaNetEngine.doRequestWithCommonParams(DravozaNetEngine.HttpMethod.POST, HGUrl.getURL("fans/open_vip"), map);
                JSONObject json = mapBean.popJson();
                // A missing response body or a missing "data" object both fall back to an empty
                // JSONObject, so callers can read "data" without a null check.
                if (json == null) {
                    json = new JSONObject();
                }
                JSONObject jsonObject = json.optJSONObject("data");
                if (jsonObject == null) {
                    jsonObject = new JSONObject();
                }
                mapBean.put("data", jsonObject);

                subscriber.onNext(mapBean);
                subscriber.onCompleted();
            }
        });
    }

}
