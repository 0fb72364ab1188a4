/*
 * Fetches one page of managed orders filtered by status and type. It always emits a response whose
 * data entry is an OrderListBean, whatever the server returned, then completes.
 */
package net.dravoza.business.order.model;

import com.alibaba.fastjson.JSON;
import com.base.app.MapBean;

import java.util.HashMap;
import java.util.Map;

import net.dravoza.business.api.ApiUrls;
import net.dravoza.business.common.net.BSNetEngine;
import net.dravoza.business.order.model.bean.OrderListBean;

import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;

public class OrderListModel {


    public static Observable<MapBean> getOrderList(final int page, final String status, final String type) {
        return Observable.create(new Observable.OnSubscribe<MapBean>() {
            @Override
            public void call(Subscriber<? super MapBean> subscriber) {
                Map<String, String> params = new HashMap<>();
                // The page number is sent as decimal text. Unlike the other order requests, no
                // request_time is added here.
                params.put("page", String.valueOf(page));
                params.put("status", status);
                params.put("type", type);
                MapBean mapBean = BSNetEngine.doSignedRequest(BSNetEngine.HttpMethod.POST, ApiUrls.getURL("order/manage_list"), params);
                JSONObject responseJson = mapBean.popJson();
                // A missing response body or data object falls back to an empty JSON object.
                // Parsing "{}" then gives an OrderListBean with its default values instead of
                // failing.
                if (responseJson == null) {
                    responseJson = new JSONObject();
                }
                JSONObject data = responseJson.optJSONObject("data");
                if (data == null) {
                    data = new JSONObject();
                }
                OrderListBean orderListBean = JSON.parseObject(data.toString(), OrderListBean.class);
                mapBean.put("data", orderListBean);
                subscriber.onNext(mapBean);
                subscriber.onCompleted();
            }
        });
    }


}
