/*
 * Posts edited store details to store/update and emits the MapBean returned by the request without
 * further parsing. Every field except the store id, longitude and latitude is read from the
 * StoreInfoBean when the Observable is subscribed. Changes made to the bean before subscription
 * are therefore included.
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

import rx.Observable;
import rx.Subscriber;

/**
 * 编辑店铺信息
 */

public class StoreUpdateModel {

    public static Observable<MapBean> updateStoreInfo(final StoreInfoBean storeInfo, final String longitude, final String latitude) {
        Observable<MapBean> observable = Observable.create(new Observable.OnSubscribe<MapBean>() {
            @Override
            public void call(Subscriber<? super MapBean> subscriber) {
                Map<String, String> params = new HashMap<>();
                params.put("store_id", SellerSession.getInstance(AppEngine.getApplication()).getStoreId());
                // storeInfo must not be null, since its getters are called here; the store id is
                // taken from the session, not from the bean.
                params.put("store_name", storeInfo.getStore_name());
                params.put("intro", storeInfo.getIntro());
                params.put("logo_img", storeInfo.getLogo_img());
                params.put("province", storeInfo.getStore_province());
                params.put("city", storeInfo.getStore_city());
                params.put("town", storeInfo.getStore_town());
                params.put("addr", storeInfo.getStore_addr());
                // Coordinates come from the arguments, as StoreInfoBean has no longitude or
                // latitude fields.
                params.put("longitude", longitude);
                params.put("latitude", latitude);
                params.put("service_phone", storeInfo.getService_phone());
                // Service hours travel as one JSON text built by fastjson from the nested
                // stime/etime bean, not as separate parameters.
                params.put("service_time", JSON.toJSONString(storeInfo.getService_time()));
                MapBean data = BSNetEngine.doSignedRequest(BSNetEngine.HttpMethod.POST, ApiUrls.getURL("store/update"), params);
                // The raw response is passed on; callers inspect the MapBean themselves.
                subscriber.onNext(data);
                subscriber.onCompleted();
            }
        });

        return observable;
    }
}
