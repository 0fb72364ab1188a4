/*
 * Posts a signed order/close request with the order number, the close reason and the current time,
 * then emits the response once and completes.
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

public class CloseOrderModel {
    /**
     * Nothing is sent until subscription, and every new subscriber sends another close request.
     * closeReason is sent as given, with no check for empty text.
     */
    public static Observable<MapBean> closeOrder(final String orderNo, final String closeReason) {
        return Observable.create(new Observable.OnSubscribe<MapBean>() {
            @Override
            public void call(Subscriber<? super MapBean> subscriber) {
                Map<String, String> params = new HashMap<>();
                params.put("order_no", orderNo);
                params.put("close_reason", closeReason);
                params.put("request_time", DateUtils.getCurrentTimeString());
                MapBean mapBean = BSNetEngine.doSignedRequest(BSNetEngine.HttpMethod.POST, ApiUrls.getURL("order/close"), params);
                subscriber.onNext(mapBean);
                subscriber.onCompleted();
            }
        });
    }

}
