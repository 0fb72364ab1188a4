/*
 * Builds a cold Observable that, on subscription, requests one page of account detail entries for
 * a type and emits the response map with the parsed CreditedBean under "data", then completes. The
 * request blocks the subscribing thread. A null body or a missing data object is replaced with an
 * empty JSON object, so a bean is emitted even when the server returns nothing usable.
 */
package net.dravoza.app.vipTap.model;

import com.alibaba.fastjson.JSON;
import com.base.app.MapBean;

import java.util.HashMap;
import java.util.Map;

import net.dravoza.app.common.net.DravozaNetEngine;
import net.dravoza.app.constant.HGUrl;
import net.dravoza.app.vipTap.model.bean.CreditedBean;

import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;

public class MoneyListApi {
    /**
     * 账户明细
     */
    public static Observable<MapBean> getMoneyList(final String type, final int page, final int size) {
        return Observable.create(new Observable.OnSubscribe<MapBean>() {
            @Override
            public void call(Subscriber<? super MapBean> subscriber) {
                Map<String, String> params = new HashMap<>();
                // Page and size are sent as decimal strings. Concatenating an empty string onto a
                // null type gives the string value "null".
                params.put("page", "" + page);
                params.put("size", "" + size);
                params.put("type", "" + type);
                MapBean mapBean = DravozaNetEngine.doRequestWithCommonParams(DravozaNetEngine.HttpMethod.POST, HGUrl.getURL("income/money_list"), params);
                JSONObject json_temp = mapBean.popJson();
                if (json_temp == null) {
                    json_temp = new JSONObject();
                }
                JSONObject data = json_temp.optJSONObject("data");
                if (data == null) {
                    data = new JSONObject();
                }
                // An empty data object parses to a bean with default fields.
                CreditedBean creditedBean = JSON.parseObject(data.toString(), CreditedBean.class);
                mapBean.put("data", creditedBean);
                subscriber.onNext(mapBean);
                subscriber.onCompleted();
            }
        });
    }
}
