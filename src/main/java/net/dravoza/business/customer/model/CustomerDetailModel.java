/*
 * Wraps one signed POST for a single customer's details in a cold RxJava Observable, so nothing is
 * sent until subscription and each subscriber triggers its own request on the subscribing thread.
 * The response MapBean is passed on with its "data" entry replaced by a parsed CustomerInfoBean.
 * The stream then completes after that one item.
 */
package net.dravoza.business.customer.model;

import com.alibaba.fastjson.JSON;
import com.base.app.MapBean;

import java.util.HashMap;
import java.util.Map;

import net.dravoza.business.api.ApiUrls;
import net.dravoza.business.common.net.BSNetEngine;
import net.dravoza.business.customer.model.bean.CustomerInfoBean;

import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;

public class CustomerDetailModel {

    public static Observable<MapBean> getCustomerDetail(final String uid, final String sellerId, final String storeId) {
        return Observable.create(new Observable.OnSubscribe<MapBean>() {
            @Override
            public void call(Subscriber<? super MapBean> subscriber) {
                Map<String, String> requestMap = new HashMap<>();
                requestMap.put("uid", uid);
                requestMap.put("seller_id", sellerId);
                requestMap.put("store_id", storeId);
                MapBean resultObj = BSNetEngine.doSignedRequest(BSNetEngine.HttpMethod.POST, ApiUrls.getURL("user/detail"), requestMap);
                // A missing JSON body becomes an empty object, and so does a "data" entry that is
                // absent or not an object. Parsing therefore still runs, and the caller gets a
                // bean whose fields are all null rather than no bean.
                JSONObject resultObject = resultObj.popJson();
                if (resultObject == null) {
                    resultObject = new JSONObject();
                }
                JSONObject dataOb = resultObject.optJSONObject("data");
                if (dataOb == null) {
                    dataOb = new JSONObject();
                }
                CustomerInfoBean customerInfoBean = JSON.parseObject(dataOb.toString(),
                        CustomerInfoBean.class);
                // Overwrites "data" in the same MapBean and keeps its other entries, so the caller
                // can still check the codes.
                resultObj.put("data", customerInfoBean);
                subscriber.onNext(resultObj);
                subscriber.onCompleted();
            }
        });
    }

}
