/*
 * Fetches one page of the income account list for a given day by POSTing to income/account_list
 * inside an RxJava Observable, so the request runs only when the Observable is subscribed. The
 * response's data object is parsed into a CreditedBean and emitted under the key data of the
 * request's MapBean, followed by completion.
 */
package net.dravoza.app.vip_1700.model;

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

/**
 * 收入账户列表
 */

public class IncomeAccountListModel {
    public static Observable<MapBean> fetchAccountList(final String day,final int page,final int size){
        return Observable.create(new Observable.OnSubscribe<MapBean>() {
            @Override
            public void call(Subscriber<? super MapBean> subscriber) {
                Map<String,String> map = new HashMap<String, String>();
                map.put("page", "" + page);
                map.put("size", "" + size);
                // day is converted by string concatenation, so a null day is sent as the text
                // "null".
                map.put("day", "" + day);
                MapBean mapBean = DravozaNetEngine.doRequestWithCommonParams(DravozaNetEngine.HttpMethod.POST, HGUrl.getURL("income/account_list"), map);
                JSONObject json = mapBean.popJson();
                // A null body or an absent data object is reduced to an empty object, so the
                // CreditedBean is built from its defaults instead of being null.
                JSONObject data = (json == null)?new JSONObject():json;
                JSONObject jsonData = data.optJSONObject("data");
                CreditedBean bean = JSON.parseObject((null == jsonData ?new JSONObject():jsonData).toString(), CreditedBean.class);
                mapBean.put("data", bean);
                subscriber.onNext(mapBean);
                subscriber.onCompleted();
            }


        });
    }
}
