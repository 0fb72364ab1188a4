/*
 * Wraps the order/saveaddress POST in a cold Observable. Nothing is sent until something
 * subscribes. Then call() runs the request synchronously on the subscribing thread, emits the raw
 * MapBean once and completes.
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
 * 保存地址
 */

public class OrderAddressApi {

  public static Observable<MapBean> saveAddress(final String orderNo, final String addressId) {
    return Observable.create(new Observable.OnSubscribe<MapBean>() {
      @Override
      public void call(Subscriber<? super MapBean> subscriber) {
        Map<String,String> params = new HashMap<>();
        params.put("order_no",orderNo);
        params.put("address_id",addressId);
        // The timestamp is read inside call(), so each subscription stamps its own request time
        // rather than the time saveAddress was called.
        params.put("request_time", DateUtils.getCurrentTimeString());
        MapBean dataBean = DravozaNetEngine.doRequestWithCommonParams(DravozaNetEngine.HttpMethod.POST, HGUrl.getURL("order/saveaddress"), params);
        subscriber.onNext(dataBean);
        subscriber.onCompleted();
      }
    });
  }
}
