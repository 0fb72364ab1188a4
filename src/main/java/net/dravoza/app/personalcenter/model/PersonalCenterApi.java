/*
 * Loads the "member/personalcenter" payload by POST. It emits one MapBean whose "data" entry is a
 * PersonalCenterDataBean, parsed by fastjson from the response's inner object.
 */
package net.dravoza.app.personalcenter.model;

import com.alibaba.fastjson.JSON;
import com.base.app.MapBean;

import java.util.HashMap;

import net.dravoza.app.common.net.DravozaNetEngine;
import net.dravoza.app.constant.HGUrl;
import net.dravoza.app.personalcenter.model.bean.PersonalCenterDataBean;

import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;

public class PersonalCenterApi {
    public static Observable<MapBean> getPersonalCenter(){
        return Observable.create(new Observable.OnSubscribe<MapBean>() {
            @Override
            public void call(Subscriber<? super MapBean> subscriber) {
                HashMap<String, String> params = new HashMap<>();

                MapBean data = DravozaNetEngine.doRequestWithCommonParams(DravozaNetEngine.HttpMethod.POST,
                        HGUrl.getURL("member/personalcenter"), params);

                // A null body, or a "data" field that is missing or not an object, becomes an
                // empty JSONObject. Parsing therefore never receives null, and "data" always holds
                // a bean, possibly one built from an empty object.
                JSONObject json = data.popJson();
                if(json == null) json = new JSONObject();
                json = json.optJSONObject("data");
                if(json == null) json = new JSONObject();
                PersonalCenterDataBean o = JSON.parseObject(json.toString(), PersonalCenterDataBean.class);
                data.put("data",o);

                subscriber.onNext(data);
                subscriber.onCompleted();
            }
        });
    }
}
