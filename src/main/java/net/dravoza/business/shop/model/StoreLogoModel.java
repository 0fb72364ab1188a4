/*
 * Sends a new logo image value for the seller's store to store/setlogo and emits the response
 * MapBean. A missing body or "data" object falls back to an empty JSONObject.
 */
package net.dravoza.business.shop.model;

import com.base.app.AppEngine;
import com.base.app.MapBean;

import java.util.HashMap;
import java.util.Map;

import net.dravoza.business.api.ApiUrls;
import net.dravoza.business.common.net.BSNetEngine;
import net.dravoza.business.login.session.SellerSession;

import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;

/**
 * 编辑店铺logo
 */

public class StoreLogoModel {

    public static Observable<MapBean> uploadStoreLogo(final String logoImg) {
        Observable<MapBean> observable = Observable.create(new Observable.OnSubscribe<MapBean>() {
            @Override
            public void call(Subscriber<? super MapBean> subscriber) {
                Map<String, String> params = new HashMap<>();
                // logoImg is sent as given; the store id is read from the session each time the
                // Observable is subscribed.
                params.put("logo_img", logoImg);
                params.put("store_id", SellerSession.getInstance(AppEngine.getApplication()).getStoreId());
                MapBean data = BSNetEngine.doSignedRequest(BSNetEngine.HttpMethod.POST, ApiUrls.getURL("store/setlogo"), params);
                JSONObject json = data.popJson();
                if (null == json) {
                    json = new JSONObject();
                }
                JSONObject dataJson = json.optJSONObject("data");
                if (null == dataJson) {
                    dataJson = new JSONObject();
                }
                // Unlike the store info and index models, "data" here holds the org.json object
                // itself rather than a parsed bean.
                data.put("data", dataJson);
                subscriber.onNext(data);
                subscriber.onCompleted();
            }
        });

        return observable;
    }
}
