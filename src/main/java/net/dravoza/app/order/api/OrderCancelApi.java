/*
 * Wraps the order/cancel POST in an Observable. On each subscription it sends the order number,
 * the reason and the current time, then emits the unparsed MapBean once and completes.
 */
package net.dravoza.app.order.api;

import com.base.app.MapBean;
import com.base.app.utils.DateUtils;

import java.util.HashMap;
import java.util.Map;

import net.dravoza.app.common.net.DravozaNetEngine;
import net.dravoza.app.constant.HGUrl;

import rx.Observable;
import rx.Subscriber;

/**
 * 取消订单
 */

public class OrderCancelApi {

  public static Observable<MapBean> cancelOrder(final String orderNo, final String reason) {
    return Observable.create(new Observable.OnSubscribe<MapBean>() {
      @Override
      public void call(Subscriber<? super MapBean> subscriber) {
        Map<String,String> params = new HashMap<>();
        params.put("order_no",orderNo);
        params.put("reason",reason);
        // request_time is read at subscription time, not when cancelOrder is called, so a delayed
        // subscribe sends the later time.
        params.put("request_time", DateUtils.getCurrentTimeString());
        MapBean dataBean = DravozaNetEngine.doRequestWithCommonParams(DravozaNetEngine.HttpMethod.POST, HGUrl.getURL("order/cancel"), params);
        subscriber.onNext(dataBean);
        subscriber.onCompleted();
      }
    });
  }
}
