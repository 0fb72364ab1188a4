/*
 * Builds a cold Observable that, on subscription, posts the show type to the member-service
 * endpoint and emits the response map with the parsed MemberServerBean under "data", then
 * completes. The network call happens on the thread that subscribes. A null body or a missing data
 * object becomes an empty JSON object before parsing.
 */
package net.dravoza.app.vipTap.model;

import com.alibaba.fastjson.JSON;
import com.base.app.MapBean;

import java.util.HashMap;
import java.util.Map;

import net.dravoza.app.common.net.DravozaNetEngine;
import net.dravoza.app.constant.HGUrl;
import net.dravoza.app.vipTap.model.bean.MemberServerBean;

import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;

public class MemberServiceApi {

    /**
     * 会员服务
     */
    public static Observable<MapBean> getMemberService(final String showType) {
        return Observable.create(new Observable.OnSubscribe<MapBean>() {
            @Override
            public void call(Subscriber<? super MapBean> subscriber) {
                Map<String, String> params = new HashMap<>();
                // The show type is put into the map as given, with no conversion.
                params.put("show_type", showType);
                MapBean mapBean = DravozaNetEngine.doRequestWithCommonParams(DravozaNetEngine.HttpMethod.POST, HGUrl.getURL("member/service"), params);
                JSONObject json_temp = mapBean.popJson();
                if (json_temp == null) json_temp = new JSONObject();
                JSONObject data = json_temp.optJSONObject("data");
                if (data == null) data = new JSONObject();
                // When the fallback empty object is used, the emitted bean has only default
                // values.
                MemberServerBean memberServerBean = JSON.parseObject(data.toString(), MemberServerBean.class);
                mapBean.put("data", memberServerBean);
                subscriber.onNext(mapBean);
                subscriber.onCompleted();
            }
        });
    }
}
