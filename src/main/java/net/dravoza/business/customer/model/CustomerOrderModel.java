/*
 * Requests one page of a member's orders with a signed POST inside a cold Observable, sending
 * nothing until subscription. The parsed CustomerOrderListBean replaces the "data" entry of the
 * response MapBean. That MapBean is emitted once before the stream completes.
 */
package net.dravoza.business.customer.model;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.base.app.MapBean;

import java.util.HashMap;
import java.util.Map;

import net.dravoza.business.api.ApiUrls;
import net.dravoza.business.common.net.BSNetEngine;
import net.dravoza.business.customer.model.bean.CustomerOrderListBean;

import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;

public class CustomerOrderModel {

    public static Observable<MapBean> getOrderList(final String day, final String uid, final int type, final int page) {
        return Observable.create(new Observable.OnSubscribe<MapBean>() {
            @Override
            public void call(Subscriber<? super MapBean> subscriber) {
                Map<String, String> requestMap = new HashMap<>();
                // TextUtils.isEmpty is true for both null and "", so a null day is sent as an
                // empty string instead of being put into the map as null.
                if (TextUtils.isEmpty(day)) {
                    requestMap.put("day", "");
                } else {
                    requestMap.put("day", day);
                }
                requestMap.put("uid", uid);
                // type and page are turned into strings by concatenation, e.g. type 3 and page 1
                // become "3" and "1".
                requestMap.put("type", type + "");
                requestMap.put("page", page + "");
                MapBean resultObj = BSNetEngine.doSignedRequest(BSNetEngine.HttpMethod.POST, ApiUrls.getURL("order/member_list"), requestMap);
                JSONObject resultObject = resultObj.popJson();
                // Falling back to empty objects means a failed or empty response still yields a
                // bean with unset fields, and the emit is not skipped.
                if (resultObject == null) {
                    resultObject = new JSONObject();
                }
                JSONObject dataOb = resultObject.optJSONObject("data");
                if (dataOb == null) {
                    dataOb = new JSONObject();
                }
                CustomerOrderListBean bean = JSON.parseObject(dataOb.toString(),
                        CustomerOrderListBean.class);
                resultObj.put("data", bean);
                subscriber.onNext(resultObj);
                subscriber.onCompleted();
            }
        });
    }
}
