/*
 * Sends the given username to "member/usernameset" by POST once per subscription and emits the
 * response MapBean untouched, followed by completion.
 */
package net.dravoza.app.personalcenter.model;

import com.base.app.MapBean;

import java.util.HashMap;
import java.util.Map;

import net.dravoza.app.common.net.DravozaNetEngine;
import net.dravoza.app.constant.HGUrl;

import rx.Observable;
import rx.Subscriber;

public class UsernameSetApi {
    public static Observable<MapBean> setUsername(final String username) {
        return Observable.create(new Observable.OnSubscribe<MapBean>() {
            @Override
            public void call(Subscriber<? super MapBean> subscriber) {
                Map<String, String> params = new HashMap<>();
                // The username is captured when setUsername is called. Subscribing again repeats
                // the same request with the same value, since nothing here caches the result.
                params.put("username", username);

                MapBean data = DravozaNetEngine.doRequestWithCommonParams(DravozaNetEngine.HttpMethod.POST,
                        HGUrl.getURL("member/usernameset"), params);

                subscriber.onNext(data);
                subscriber.onCompleted();
            }
        });
    }

}
