/*
 * Builds a cold Observable that, on subscription, posts to the new-fans statistics endpoint with
 * no request-specific parameters. It emits the response map with the parsed FansIncreaseBean under
 * "data" and then completes. The request runs synchronously on the subscribing thread. A missing
 * body or data object is replaced by an empty JSON object, so a default-filled bean is emitted.
 */
package net.dravoza.app.vipTap.model;

import com.alibaba.fastjson.JSON;
import com.base.app.MapBean;

import java.util.HashMap;

import net.dravoza.app.common.net.DravozaNetEngine;
import net.dravoza.app.constant.HGUrl;
import net.dravoza.app.vipTap.model.bean.FansIncreaseBean;

import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;

public class RecommendFansApi {

    /**
     * 拉新统计
     */
    public static Observable<MapBean> getRecommendFans() {
        return Observable.create(new Observable.OnSubscribe<MapBean>() {
            @Override
            public void call(Subscriber<? super MapBean> subscriber) {
                // The parameter map is left empty, so only the engine's own additions reach the
                // server.
                HashMap<String, String> params = new HashMap<>();
                MapBean mapBean = DravozaNetEngine.doRequestWithCommonParams(DravozaNetEngine.HttpMethod.POST, HGUrl.getURL("fans/recommend_list"), params);
                JSONObject json_temp = mapBean.popJson();
                if (json_temp == null) {
                    json_temp = new JSONObject();
                }
                JSONObject data = json_temp.optJSONObject("data");
                if (data == null) {
                    data = new JSONObject();
                }
                // Parsing the fallback empty object gives a bean with default values, not null.
                FansIncreaseBean fansIncreaseBean = JSON.parseObject(data.toString(), FansIncreaseBean.class);
                mapBean.put("data", fansIncreaseBean);
                subscriber.onNext(mapBean);
                subscriber.onCompleted();
            }
        });
    }
}
