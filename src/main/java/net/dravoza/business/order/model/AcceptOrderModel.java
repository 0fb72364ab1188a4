/*
 * Builds an Observable that, on each subscription, posts a signed order/accept request with the
 * order number and the current time, emits the response once and completes. The request runs on
 * the subscribing thread, so the caller picks the scheduler, and each new subscriber sends the
 * request again.
 */
package net.dravoza.business.order.model;

import com.base.app.MapBean;
import com.base.app.utils.DateUtils;

import java.util.HashMap;
import java.util.Map;

import net.dravoza.business.api.ApiUrls;
import net.dravoza.business.common.net.BSNetEngine;

import rx.Observable;
import rx.Subscriber;

/**
 * 接受订单
 */
public class AcceptOrderModel {

    public static Observable<MapBean> acceptOrder(final String orderNo) {
        return Observable.create(new Observable.OnSubscribe<MapBean>() {
            @Override
            public void call(Subscriber<? super MapBean> subscriber) {
                Map<String, String> params = new HashMap<>();
                params.put("order_no", orderNo);
                params.put("request_time", DateUtils.getCurrentTimeString());
                MapBean mapBean = BSNetEngine.doSignedRequest(BSNetEngine.HttpMethod.POST, ApiUrls.getURL("order/accept"), params);
                subscriber.onNext(mapBean);
                subscriber.onCompleted();
            }
        });
    }
}
