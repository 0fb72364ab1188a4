/*
 * Returns a cold RxJava 1 Observable that sends a POST to "api/getOrder" on the subscribing
 * thread. It emits the response MapBean with "data" replaced by a parsed IMOrderListBean. No
 * request-specific parameters are added, only what doRequestWithCommonParams supplies.
 */
package net.dravoza.app.im.model;

import com.alibaba.fastjson.JSON;
import com.base.app.MapBean;

import java.util.HashMap;
import java.util.Map;

import net.dravoza.app.common.net.DravozaNetEngine;
import net.dravoza.app.constant.HGUrl;
import net.dravoza.app.im.model.bean.IMOrderListBean;

import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;

public class OrderListLoader {

    public static Observable<MapBean> getOrderList() {

        Observable<MapBean> observable = Observable.create(
                new Observable.OnSubscribe<MapBean>() {
                    @Override
                    public void call(Subscriber<? super MapBean> subscriber) {

						String URL = HGUrl.getURL("api/getOrder");

						Map<String, String> params = new HashMap<>();

						MapBean mapBean = DravozaNetEngine.doRequestWithCommonParams(DravozaNetEngine.HttpMethod.POST,URL,params);
						JSONObject json = mapBean.popJson();
						// A missing response body or "data" object falls back to an empty object,
						// so subscribers still receive a bean, with both order lists null.
						if (null == json) {
							json = new JSONObject();
						}
						JSONObject data = json.optJSONObject("data");
						if (null == data) {
							data = new JSONObject();
						}


						IMOrderListBean bean = JSON.parseObject(data.toString(),IMOrderListBean.class);
						mapBean.put("data",bean);
						subscriber.onNext(mapBean);
						subscriber.onCompleted();
                    }
                }
        );

        return observable;
    }
}
