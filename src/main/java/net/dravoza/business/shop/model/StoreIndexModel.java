/*
 * Loads the store management home data from store/index and emits it as a MapBean whose "data"
 * entry is replaced by a parsed StoreIndexBean. The request runs on subscription. A missing JSON
 * body or a missing "data" object is replaced with an empty object, so subscribers get a bean
 * holding empty-string defaults instead of null.
 */
package net.dravoza.business.shop.model;

import com.alibaba.fastjson.JSON;
import com.base.app.MapBean;

import java.util.HashMap;
import java.util.Map;

import net.dravoza.business.api.ApiUrls;
import net.dravoza.business.common.net.BSNetEngine;
import net.dravoza.business.shop.model.bean.StoreIndexBean;

import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;

/**
 * 店铺管理首页
 */

public class StoreIndexModel {

    public static Observable<MapBean> getStoreIndex() {
        Observable<MapBean> observable = Observable.create(new Observable.OnSubscribe<MapBean>() {
            @Override
            public void call(Subscriber<? super MapBean> subscriber) {
                Map<String, String> params = new HashMap<String, String>();
                MapBean data = BSNetEngine.doSignedRequest(BSNetEngine.HttpMethod.POST, ApiUrls.getURL("store/index"), params);
                JSONObject json = data.popJson();
                if (null == json) {
                    json = new JSONObject();
                }
                JSONObject dataJson = json.optJSONObject("data");
                if (null == dataJson) {
                    dataJson = new JSONObject();
                }
                // The JSON is turned back into text for fastjson to bind; "{}" yields a bean whose
                // fields all stay at their defaults.
                data.put("data", JSON.parseObject(dataJson.toString(), StoreIndexBean.class));
                subscriber.onNext(data);
                subscriber.onCompleted();
            }
        });

        return observable;
    }
}
