/*
 * POSTs the given pic value to "member/avatarupdate" when subscribed and emits one MapBean whose
 * "data" entry is the response's inner JSON object.
 */
package net.dravoza.app.personalcenter.model;

import com.base.app.MapBean;

import java.util.HashMap;
import java.util.Map;

import net.dravoza.app.common.net.DravozaNetEngine;
import net.dravoza.app.constant.HGUrl;

import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;

public class AvatarUpdateApi {
    public static Observable<MapBean> updateAvatar(final String pic){
        return Observable.create(new Observable.OnSubscribe<MapBean>() {
            @Override
            public void call(Subscriber<? super MapBean> subscriber) {
                Map<String, String> params = new HashMap<>();
                params.put("pic",pic);

                MapBean data = DravozaNetEngine.doRequestWithCommonParams(DravozaNetEngine.HttpMethod.POST,
                        HGUrl.getURL("member/avatarupdate"), params);

                // The two null checks make "data" always a JSONObject. A null body, or a "data"
                // field that is absent or not an object, yields an empty one, so readers need no
                // null check.
                JSONObject json = data.popJson();
                if(json == null) json = new JSONObject();
                json = json.optJSONObject("data");
                if(json == null) json = new JSONObject();
                data.put("data",json);

                subscriber.onNext(data);
                subscriber.onCompleted();
            }
        });
    }
}
