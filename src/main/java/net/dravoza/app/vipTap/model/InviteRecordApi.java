/*
 * Builds a cold Observable that, on subscription, posts the page and type to the invite-list
 * endpoint and emits the response map with the parsed InviteRecordBean under "data", then
 * completes. The request runs on the subscribing thread. A null body or a missing data object is
 * replaced with an empty JSON object, so the parse always receives an object.
 */
package net.dravoza.app.vipTap.model;

import com.alibaba.fastjson.JSON;
import com.base.app.MapBean;

import java.util.HashMap;
import java.util.Map;

import net.dravoza.app.common.net.DravozaNetEngine;
import net.dravoza.app.constant.HGUrl;
import net.dravoza.app.vipTap.model.bean.InviteRecordBean;

import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;

public class InviteRecordApi {

    /**
     * 邀请记录
     */
    public static Observable<MapBean> getInviteRecords(final int type, final int page) {
        return Observable.create(new Observable.OnSubscribe<MapBean>() {
            @Override
            public void call(Subscriber<? super MapBean> subscriber) {
                Map<String, String> params = new HashMap<>();
                // String.valueOf turns both integers into their decimal text for the form
                // parameters.
                params.put("page", String.valueOf(page));
                params.put("type", String.valueOf(type));
                MapBean mapBean = DravozaNetEngine.doRequestWithCommonParams(DravozaNetEngine.HttpMethod.POST, HGUrl.getURL("vip/invite_list"), params);
                JSONObject json_temp = mapBean.popJson();
                if (json_temp == null) json_temp = new JSONObject();
                JSONObject data = json_temp.optJSONObject("data");
                if (data == null) data = new JSONObject();
                // An empty data object parses to a bean with default field values rather than
                // null.
                InviteRecordBean recordBean = JSON.parseObject(data.toString(), InviteRecordBean.class);
                mapBean.put("data", recordBean);
                subscriber.onNext(mapBean);
                subscriber.onCompleted();
            }
        });
    }
}
