/*
 * Wraps the order/reminddelivery POST in an Observable. Each subscription sends the order number
 * with the current time, emits the response MapBean unparsed and completes.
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
 * 提醒发货
 */

public class OrderRemindApi {
  public static Observable<MapBean> remindDelivery(final String orderNo) {
    return Observable.create(new Observable.OnSubscribe<MapBean>() {
      @Override
      public void call(Subscriber<? super MapBean> subscriber) {
        Map<String, String> params = new HashMap<>();
        params.put("order_no", orderNo);
        params.put("request_time", DateUtils.getCurrentTimeString());
        // The call is synchronous inside call(); onNext fires only after the response has been
        // built into a MapBean.
        MapBean dataBean = DravozaNetEngine.doRequestWithCommonParams(DravozaNetEngine.HttpMethod.POST, HGUrl
            .getURL
                ("order/reminddelivery"), params);
        subscriber.onNext(dataBean);
        subscriber.onCompleted();
      }
    });
  }
}
