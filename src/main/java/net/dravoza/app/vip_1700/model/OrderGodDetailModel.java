/*
 * Loads one order's detail by order number. Subscribing to the returned Observable POSTs order_no
 * to order/god_detail with the common parameters. It then converts the response's data object to
 * an OrderDetailBean with fastjson and emits the MapBean carrying that bean under data, then
 * completes.
 */
package net.dravoza.app.vip_1700.model;

import com.alibaba.fastjson.JSON;
import com.base.app.MapBean;

import java.util.HashMap;
import java.util.Map;

import net.dravoza.app.common.net.DravozaNetEngine;
import net.dravoza.app.constant.HGUrl;
import net.dravoza.app.order.bean.OrderDetailBean;

import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;

/**
 * 大神的订单详情
 */

public class OrderGodDetailModel {
    public static Observable<MapBean> fetchOrderDetail(final String orderNo){
        return Observable.create(new Observable.OnSubscribe<MapBean>() {
            @Override
            public void call(Subscriber<? super MapBean> subscriber) {
                Map<String,String> map = new HashMap<String, String>();
                // Only one parameter is sent, and orderNo goes into the map unchanged.
                map.put("order_no", orderNo);
                MapBean mapBean = DravozaNetEngine.doRequestWithCommonParams(DravozaNetEngine.HttpMethod.POST, HGUrl.getURL("order/god_detail"), map);
                JSONObject json = mapBean.popJson();
                // Guarding both the body and its data object means a response without data still
                // emits a bean.
                JSONObject data = (json == null)?new JSONObject():json;
                JSONObject jsonData = data.optJSONObject("data");
                OrderDetailBean bean = JSON.parseObject((null == jsonData ?new JSONObject():jsonData).toString(), OrderDetailBean.class);
                mapBean.put("data", bean);
                subscriber.onNext(mapBean);
                subscriber.onCompleted();
            }


        });
    }
}
