/*
 * Fetches one page of orders of a given type from order/type_list as an Observable. On subscribe
 * it makes a signed POST and emits a single MapBean whose "data" entry holds the parsed
 * TypeOrderBean, then completes.
 */
package net.dravoza.business.typeOrder.model;

import com.alibaba.fastjson.JSON;
import com.base.app.MapBean;

import java.util.HashMap;
import java.util.Map;

import net.dravoza.business.api.ApiUrls;
import net.dravoza.business.common.net.BSNetEngine;
import net.dravoza.business.typeOrder.model.bean.TypeOrderBean;

import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;

public class TypeOrderModel {

    /**
     * Posts type, day, page and size to order/type_list and emits the MapBean with "data"
     * replaced by a parsed TypeOrderBean.
     */
    public static Observable<MapBean> loadOrders(final String type, final String day, final int page, final int size) {
        return Observable.create(new Observable.OnSubscribe<MapBean>() {
            @Override
            public void call(Subscriber<? super MapBean> subscriber) {
                Map<String, String> requestMap = new HashMap<>();
                requestMap.put("type", type);
                // A null day is sent as an empty value rather than being left out of the form.
                requestMap.put("day", day == null ? "" : day);
                requestMap.put("page", page + "");
                requestMap.put("size", size + "");
                MapBean resultObj = BSNetEngine.doSignedRequest(BSNetEngine.HttpMethod.POST, ApiUrls.getURL("order/type_list"), requestMap);
                JSONObject resultObject = resultObj.popJson();
                // With no JSON body or no "data" object, "{}" is parsed instead. That gives a
                // TypeOrderBean whose info and list keep their empty initial values, so callers
                // get a bean rather than null.
                JSONObject dataOb = resultObject == null ? null : resultObject.optJSONObject("data");
                resultObj.put("data", JSON.parseObject(dataOb == null ? "{}" : dataOb.toString(), TypeOrderBean.class));
                subscriber.onNext(resultObj);
                subscriber.onCompleted();
            }
        });
    }
}
