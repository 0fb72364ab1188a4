/*
 * Loads one order's detail with a POST to order/detail and emits the MapBean once per
 * subscription. When the code is "1000", the "data" string is parsed with fastjson into an
 * OrderDetailBean and stored back under the same key.
 */
package net.dravoza.app.order.api;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.base.app.MapBean;
import com.base.app.utils.DateUtils;

import java.util.HashMap;
import java.util.Map;

import net.dravoza.app.common.net.DravozaNetEngine;
import net.dravoza.app.constant.HGUrl;
import net.dravoza.app.order.bean.OrderDetailBean;

import rx.Observable;
import rx.Subscriber;

/**
 * 订单详情接口
 */

public class OrderDetailApi {

  public static Observable<MapBean> getOrderDetail(final String orderNo, final String extra, final String pageFrom) {
    return Observable.create(new Observable.OnSubscribe<MapBean>() {
      @Override
      public void call(Subscriber<? super MapBean> subscriber) {
        Map<String,String> params = new HashMap<>();
        params.put("order_no",orderNo);
        // pageFrom is sent only when it is non-empty; otherwise the key is absent from the
        // request.
        if(!TextUtils.isEmpty(pageFrom)){
          params.put("pageFrom",pageFrom);
        }
        params.put("request_time", DateUtils.getCurrentTimeString());
        MapBean dataBean = DravozaNetEngine.doRequestWithCommonParams(DravozaNetEngine.HttpMethod.POST, HGUrl.getURL("order/detail"), params);
        if("1000".equals(dataBean.getCode())){
          // optString gives an empty string when data is missing; unlike the list and banner
          // calls, there is no empty-object fallback here.
          String json = dataBean.popJson().optString("data");
          OrderDetailBean orderDetail = JSON.parseObject(json,OrderDetailBean.class);
          dataBean.put("data",orderDetail);
        }
        subscriber.onNext(dataBean);
        subscriber.onCompleted();
      }
    });
  }
}
