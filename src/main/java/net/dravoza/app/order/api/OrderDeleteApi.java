/*
 * Wraps the order/del POST in an Observable that sends the order number and the current time on
 * each subscription, then emits the unparsed MapBean once and completes.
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
 * 删除订单
 */

public class OrderDeleteApi {

  /**
   * Each subscription to the returned Observable issues a fresh request, so subscribing twice
   * sends the delete request twice.
   */
  public static Observable<MapBean> deleteOrder(final String orderNo) {
    return Observable.create(new Observable.OnSubscribe<MapBean>() {
      @Override
      public void call(Subscriber<? super MapBean> subscriber) {
        Map<String,String> params = new HashMap<>();
        params.put("order_no",orderNo);
        params.put("request_time", DateUtils.getCurrentTimeString());
        MapBean dataBean = DravozaNetEngine.doRequestWithCommonParams(DravozaNetEngine.HttpMethod.POST, HGUrl.getURL("order/del"), params);
        subscriber.onNext(dataBean);
        subscriber.onCompleted();
      }
    });
  }
}
