/*
 * Fetches one page of orders of one type with a POST to order/lists, one request per subscription.
 * On code "1000" the data object is parsed into an OrderListBean and put back under "data"; other
 * codes leave the bean as returned.
 */
package net.dravoza.app.order.api;

import com.alibaba.fastjson.JSON;
import com.base.app.MapBean;
import com.base.app.utils.DateUtils;

import java.util.HashMap;
import java.util.Map;

import net.dravoza.app.common.net.DravozaNetEngine;
import net.dravoza.app.constant.HGUrl;
import net.dravoza.app.order.bean.OrderListBean;

import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;

/**
 * 订单列表接口
 */

public class OrderListApi {

  public static Observable<MapBean> getOrderList(final int page, final String type) {
    return Observable.create(new Observable.OnSubscribe<MapBean>() {
      @Override
      public void call(Subscriber<? super MapBean> subscriber) {
        Map<String,String> params = new HashMap<>();
        // page goes out as its decimal string, so page 2 is sent as "2".
        params.put("page",String.valueOf(page));
        params.put("type",type);
        params.put("request_time", DateUtils.getCurrentTimeString());
        MapBean dataBean = DravozaNetEngine.doRequestWithCommonParams(DravozaNetEngine.HttpMethod.POST, HGUrl.getURL("order/lists"), params);
        if("1000".equals(dataBean.getCode())){
          JSONObject obj = dataBean.popJson().optJSONObject("data");
          // A null or non-object data field is swapped for an empty object, so parsing always gets
          // valid JSON text and yields a bean.
          if(obj == null){
            obj = new JSONObject();
          }
          OrderListBean orderList = JSON.parseObject(obj.toString(),OrderListBean.class);
          dataBean.put("data",orderList);
        }
        subscriber.onNext(dataBean);
        subscriber.onCompleted();
      }
    });
  }
}
