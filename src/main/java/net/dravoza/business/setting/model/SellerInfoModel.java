/*
 * Fetches the current seller's profile with a signed POST keyed by the session's seller id. It
 * emits the MapBean with its data entry replaced by a parsed SellerInfoBean. The work happens when
 * the Observable is subscribed, on the subscribing thread, and it emits one item before
 * completing.
 */
package net.dravoza.business.setting.model;

import com.alibaba.fastjson.JSON;
import com.base.app.AppEngine;
import com.base.app.MapBean;

import java.util.HashMap;
import java.util.Map;

import net.dravoza.business.api.ApiUrls;
import net.dravoza.business.common.net.BSNetEngine;
import net.dravoza.business.login.session.SellerSession;
import net.dravoza.business.setting.model.bean.SellerInfoBean;

import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;

public class SellerInfoModel {

    public static Observable<MapBean> getSellerInfo() {
        return Observable.create(new Observable.OnSubscribe<MapBean>() {
            @Override
            public void call(Subscriber<? super MapBean> subscriber) {
                Map<String, String> kv = new HashMap<>();
                String sellerId = SellerSession.getInstance(AppEngine.getApplication()).getSellerId();
                kv.put("seller_id", sellerId);
                MapBean container = BSNetEngine.doSignedRequest(BSNetEngine.HttpMethod.POST, ApiUrls.getURL("seller/info"), kv);
                JSONObject json = container.popJson();
                if (json == null) {
                    json = new JSONObject();
                }
                // Falling back to an empty object means fastjson parses "{}", so a reply without
                // data still yields a bean with default fields rather than null.
                JSONObject data = json.optJSONObject("data");
                if (data == null) {
                    data = new JSONObject();
                }
                SellerInfoBean sellerInfoBean = JSON.parseObject(data.toString(), SellerInfoBean.class);
                container.put("data", sellerInfoBean);
                subscriber.onNext(container);
                subscriber.onCompleted();
            }
        });
    }

}
