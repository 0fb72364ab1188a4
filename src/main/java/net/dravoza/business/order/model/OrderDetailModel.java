/*
 * Fetches one order's detail through a signed order/detail request. On success it replaces the
 * response's data entry with a parsed StoreOrderDetailBean, then emits the response once and
 * completes.
 */
package net.dravoza.business.order.model;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.base.app.MapBean;
import com.base.app.utils.DateUtils;

import java.util.HashMap;
import java.util.Map;

import net.dravoza.business.api.ApiUrls;
import net.dravoza.business.common.net.BSNetEngine;
import net.dravoza.business.order.model.bean.StoreOrderDetailBean;

import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;

public class OrderDetailModel {
    public static Observable<MapBean> getOrderDetail(final String orderNo, final String pageFrom) {
        return Observable.create(new Observable.OnSubscribe<MapBean>() {
            @Override
            public void call(Subscriber<? super MapBean> subscriber) {
                Map<String, String> params = new HashMap<String, String>();
                params.put("order_no", orderNo);
                // pageFrom is sent only when it is non-null and non-empty. Otherwise the key is
                // left out.
                if (!TextUtils.isEmpty(pageFrom)) {
                    params.put("pageFrom", pageFrom);
                }
                params.put("request_time", DateUtils.getCurrentTimeString());
                MapBean mapBean = BSNetEngine.doSignedRequest(BSNetEngine.HttpMethod.POST, ApiUrls.getURL("order/detail"), params);
                String code = mapBean.getCode();
                // Only code "1000" leads to parsing. Any other code is emitted with its data left
                // as received, so subscribers must check the code before treating data as a
                // StoreOrderDetailBean.
                if ("1000".equals(code)) {
                    JSONObject json1 = mapBean.popJson();
                    StoreOrderDetailBean data = JSON.parseObject(json1.optString("data"), StoreOrderDetailBean.class);
                    mapBean.put("data", data);
                }
                subscriber.onNext(mapBean);
                subscriber.onCompleted();
            }
        });
    }
}
