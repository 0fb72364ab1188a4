/*
 * Fetches the current seller's store details from store/info and emits the MapBean with its "data"
 * entry replaced by a StoreInfoBean. The store id comes from SellerSession at subscription time,
 * not when the Observable is created. A missing body or "data" object falls back to an empty
 * object, so the bean is still built with its defaults.
 */
package net.dravoza.business.shop.model;

import com.alibaba.fastjson.JSON;
import com.base.app.AppEngine;
import com.base.app.MapBean;

import java.util.HashMap;
import java.util.Map;

import net.dravoza.business.api.ApiUrls;
import net.dravoza.business.common.net.BSNetEngine;
import net.dravoza.business.login.session.SellerSession;
import net.dravoza.business.shop.model.bean.StoreInfoBean;

import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;

public class StoreInfoModel {

    public static Observable<MapBean> getStoreInfo() {
        Observable<MapBean> observable = Observable.create(new Observable.OnSubscribe<MapBean>(){
            @Override
            public void call(Subscriber<? super MapBean> subscriber) {
                Map<String, String> params = new HashMap<>();
                params.put("store_id", SellerSession.getInstance(AppEngine.getApplication()).getStoreId());
                MapBean data = BSNetEngine.doSignedRequest(BSNetEngine.HttpMethod.POST, ApiUrls.getURL("store/info"), params);
                JSONObject json = data.popJson();
                if (null == json) {
                    json = new JSONObject();
                }
                JSONObject dataJson = json.optJSONObject("data");
                if (null == dataJson) {
                    dataJson = new JSONObject();
                }
                // Parsing "{}" gives a bean with empty strings and a fresh ServiceTimeBean, so
                // getService_time() is non-null on that path.
                data.put("data", JSON.parseObject(dataJson.toString(), StoreInfoBean.class));
                subscriber.onNext(data);
                subscriber.onCompleted();
            }
        });
        
        return observable;
    }
}
