/*
 * Fetches the order-list banner with a GET to ads/orderlist, sending the device type and the
 * stored user level, and emits the MapBean once per subscription. When the response code is
 * "1000", the raw data object in the bean is replaced by a parsed OrderBannerBean.
 * OrderListActivity later reads that bean back under the "data" key.
 */
package net.dravoza.app.order.api;

import com.alibaba.fastjson.JSON;
import com.base.app.AppEngine;
import com.base.app.MapBean;
import com.base.app.utils.AppUtils;

import java.util.HashMap;
import java.util.Map;

import net.dravoza.app.common.net.DravozaNetEngine;
import net.dravoza.app.constant.HGUrl;
import net.dravoza.app.login.account.UserStorage;
import net.dravoza.app.order.bean.OrderBannerBean;

import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;

/**
 * 订单banner接口
 */
public class OrderBannerApi {

  public static Observable<MapBean> getOrderBanner() {
    return Observable.create(new Observable.OnSubscribe<MapBean>() {

      @Override
      public void call(Subscriber<? super MapBean> subscriber) {
        Map<String,String> params = new HashMap<>();
        params.put("platform",AppUtils.getDeviceType());
        params.put("user_level", String.valueOf(UserStorage.getInstance(AppEngine.getApplication()).getUser_level()));
        MapBean dataBean = DravozaNetEngine.doRequestWithCommonParams(DravozaNetEngine.HttpMethod.GET, HGUrl.getURL("ads/orderlist"), params);
        if("1000".equals(dataBean.getCode())){
          JSONObject obj = dataBean.popJson().optJSONObject("data");
          // A missing or non-object data field becomes an empty object, so parsing yields a bean
          // with unset fields instead of null.
          if(obj == null){
            obj = new JSONObject();
          }
          OrderBannerBean orderBannerBean = JSON.parseObject(obj.toString(),OrderBannerBean.class);
          dataBean.put("data",orderBannerBean);
        }
        subscriber.onNext(dataBean);
        subscriber.onCompleted();
      }
    });
  }
}
