/*
 * Looks up a member's inviter by mobile number. Subscribing runs a POST with the mobile, and the
 * emitted MapBean holds the reply's "data" as a raw JSONObject, with no bean parsing, followed by
 * completion.
 */
package net.dravoza.app.vip.model;

import com.base.app.MapBean;

import java.util.HashMap;
import java.util.Map;

import net.dravoza.app.common.net.DravozaNetEngine;
import net.dravoza.app.constant.HGUrl;

import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;

/**
 * @Description 获取成员上级信息
 */
public class RefereeApi {

    public static Observable<MapBean> getInviter(final String mobile) {
        return Observable.create(new Observable.OnSubscribe<MapBean>() {
            @Override
            public void call(Subscriber<? super MapBean> subscriber) {
                Map<String, String> map = new HashMap<>();
                map.put("mobile", mobile);
                MapBean mapBean = DravozaNetEngine.doRequestWithCommonParams(DravozaNetEngine.HttpMethod.POST, HGUrl.getURL("distribution/get_inviter"), map);
                JSONObject json = mapBean.popJson();
                if (json == null) {
                    json = new JSONObject();
                }
                // Callers always find a JSONObject under "data", empty when the body or its "data"
                // object was missing, so fields can be read with opt getters without checking the
                // object for null.
                JSONObject jsonObject = json.optJSONObject("data");
                if (jsonObject == null) {
                    jsonObject = new JSONObject();
                }
                mapBean.put("data", jsonObject);

                subscriber.onNext(mapBean);
                subscriber.onCompleted();
            }
        });
    }

}
