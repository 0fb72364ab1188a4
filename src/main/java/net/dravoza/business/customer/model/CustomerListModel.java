/*
 * Fetches one page of the customer list through a signed POST, wrapped in a cold Observable that
 * sends the request only when subscribed. It emits the response MapBean once and then completes.
 * Before that, the response's "data" object is parsed into a CustomerListBean and put back under
 * "data" in the same MapBean.
 */
package net.dravoza.business.customer.model;

import com.alibaba.fastjson.JSON;
import com.base.app.MapBean;

import java.util.HashMap;
import java.util.Map;

import net.dravoza.business.api.ApiUrls;
import net.dravoza.business.common.net.BSNetEngine;
import net.dravoza.business.customer.model.bean.CustomerListBean;

import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;

public class CustomerListModel {
    public static Observable<MapBean> getCustomerList(final int page, final String sellerId, final String storeId) {

        return Observable.create(new Observable.OnSubscribe<MapBean>() {
            @Override
            public void call(Subscriber<? super MapBean> subscriber) {
                Map<String, String> requestMap = new HashMap<>();
                // The int page is sent as text, e.g. page 2 becomes "2".
                requestMap.put("page", String.valueOf(page));
                requestMap.put("seller_id", sellerId);
                requestMap.put("store_id", storeId);
                MapBean resultObj = BSNetEngine.doSignedRequest(BSNetEngine.HttpMethod.POST, ApiUrls.getURL("user/lists"), requestMap);
                JSONObject resultObject = resultObj.popJson();
                // A null body, or a "data" that is absent or not an object, becomes an empty
                // object. A CustomerListBean is still built in that case, with null fields.
                if (resultObject == null) {
                    resultObject = new JSONObject();
                }
                JSONObject dataOb = resultObject.optJSONObject("data");
                if (dataOb == null) {
                    dataOb = new JSONObject();
                }
                CustomerListBean customerListBean = JSON.parseObject(dataOb.toString(),
                        CustomerListBean.class);
                resultObj.put("data", customerListBean);
                subscriber.onNext(resultObj);
                subscriber.onCompleted();
            }
        });
    }
}
