/*
 * Fetches one page of income records as an Observable that runs the signed POST on subscribe,
 * emits a single MapBean and completes. The response's data object is parsed into a
 * TotalIncomeBean and stored back on the same MapBean under "data", where the presenter reads it.
 */
package net.dravoza.business.income.model;

import com.alibaba.fastjson.JSON;
import com.base.app.MapBean;

import java.util.HashMap;
import java.util.Map;

import net.dravoza.business.api.ApiUrls;
import net.dravoza.business.common.net.BSNetEngine;
import net.dravoza.business.income.model.bean.TotalIncomeBean;

import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;

public class IncomeModel {
    public static Observable<MapBean> fetchOrderList(final String day, final int page, final int size) {

        return Observable.create(new Observable.OnSubscribe<MapBean>() {
            @Override
            public void call(Subscriber<? super MapBean> subscriber) {

                Map<String, String> params = new HashMap<>();
                params.put("page", page + "");
                params.put("size", size + "");
                params.put("day",  day);
                MapBean mapBean = BSNetEngine.doSignedRequest(BSNetEngine.HttpMethod.POST, ApiUrls.getURL("order/list"), params);
                JSONObject dataObj = mapBean.popJson();
                // A missing body or data object falls back to an empty JSON object. Parsing then
                // yields a TotalIncomeBean with its field defaults instead of null, such as an
                // empty list and has_more_page 0.
                if (dataObj == null) dataObj = new JSONObject();
                JSONObject data = dataObj.optJSONObject("data");
                if(data==null) data=new JSONObject();
                TotalIncomeBean totalIncomeBean = JSON.parseObject(data.toString(),TotalIncomeBean.class);
                mapBean.put("data", totalIncomeBean);
                subscriber.onNext(mapBean);
                subscriber.onCompleted();
            }
        });
    }
}
