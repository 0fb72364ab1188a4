/*
 * Fetches one page of the seller's money list through a signed POST, emitted as a single MapBean
 * when subscribed.
 */
package net.dravoza.business.cash.api;

import com.alibaba.fastjson.JSON;
import com.base.app.MapBean;

import java.util.HashMap;
import java.util.Map;

import net.dravoza.business.api.ApiUrls;
import net.dravoza.business.cash.bean.MoneyListBean;
import net.dravoza.business.common.net.BSNetEngine;

import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;

public class MoneyListApi {
    public static Observable<MapBean> getMoneyList(final int page, final int size) {
        return Observable.create(new Observable.OnSubscribe<MapBean>() {
            @Override
            public void call(Subscriber<? super MapBean> subscriber) {
                Map<String, String> map = new HashMap<>();
                // page and size are sent as decimal strings; for example, page 2 and size 20
                // become "2" and "20".
                map.put("page", String.valueOf(page));
                map.put("size", String.valueOf(size));
                MapBean mapBean = BSNetEngine.doSignedRequest(BSNetEngine.HttpMethod.POST, ApiUrls.getURL("seller/money_list"), map);
                JSONObject jsonObject = mapBean.popJson();
                // Unlike the bank-card calls, the response code is not checked. A missing body or
                // a missing "data" object falls back to an empty JSONObject, so fastjson parses
                // "{}" and "data" is set to a MoneyListBean with default fields even on error
                // codes.
                if (jsonObject == null) {
                    jsonObject = new JSONObject();
                }
                jsonObject = jsonObject.optJSONObject("data");
                if (jsonObject == null) {
                    jsonObject = new JSONObject();
                }
                MoneyListBean bean = JSON.parseObject(jsonObject.toString(), MoneyListBean.class);
                mapBean.put("data", bean);
                subscriber.onNext(mapBean);
                subscriber.onCompleted();
            }
        });
    }
}
