/*
 * Submits feedback to "member/feedback" on subscription. The stored user id, a numeric type, a
 * message and a pics string go as POST parameters, and the single emitted MapBean carries the
 * inner response object under "data".
 */
package net.dravoza.app.personalcenter.model;

import com.base.app.AppEngine;
import com.base.app.MapBean;

import java.util.HashMap;
import java.util.Map;

import net.dravoza.app.common.net.DravozaNetEngine;
import net.dravoza.app.constant.HGUrl;
import net.dravoza.app.login.account.UserStorage;

import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;

public class FeedbackApi {
    public static Observable<MapBean> submitFeedback(final int type, final String msg,final String pics){
        return Observable.create(new Observable.OnSubscribe<MapBean>() {
            @Override
            public void call(Subscriber<? super MapBean> subscriber) {
                Map<String, String> params = new HashMap<>();
                // The uid is read from UserStorage at subscribe time, not when submitFeedback is
                // called, so the value current at subscription is sent.
                params.put("uid", UserStorage.getInstance(AppEngine.getApplication()).getUid());
                // type is sent as its decimal text, e.g. 3 becomes "3".
                params.put("type",String.valueOf(type));
                params.put("msg",msg);
                params.put("pics",pics);

                MapBean data = DravozaNetEngine.doRequestWithCommonParams(DravozaNetEngine.HttpMethod.POST,
                        HGUrl.getURL("member/feedback"), params);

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
