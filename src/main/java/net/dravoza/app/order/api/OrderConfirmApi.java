/*
 * Wraps the order/confirm POST in an Observable. Each subscription sends the order number with the
 * current time, emits the response MapBean without parsing its data, and completes.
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
 * 确认收货接口封装
 */

public class OrderConfirmApi {

  public static Observable<MapBean> confirmOrder(final String orderNo) {
    return Observable.create(new Observable.OnSubscribe<MapBean>() {
      @Override
      public void call(Subscriber<? super MapBean> subscriber) {
        Map<String,String> params = new HashMap<>();
        params.put("order_no",orderNo);
        params.put("request_time", DateUtils.getCurrentTimeString());
        // The request blocks inside call(), so the scheduler the subscriber uses decides which
        // thread does the network work.
        MapBean dataBean = DravozaNetEngine.doRequestWithCommonParams(DravozaNetEngine.HttpMethod.POST, HGUrl.getURL("order/confirm"), params);
        subscriber.onNext(dataBean);
        subscriber.onCompleted();
      }
    });
  }
}
