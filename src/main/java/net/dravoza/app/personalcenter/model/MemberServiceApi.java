/*
 * Fetches "member/service" by POST with an empty parameter map and emits the engine's MapBean
 * unchanged, then completes. The request runs synchronously within each subscription.
 */
package net.dravoza.app.personalcenter.model;

import com.base.app.MapBean;

import java.util.HashMap;

import net.dravoza.app.common.net.DravozaNetEngine;
import net.dravoza.app.constant.HGUrl;

import rx.Observable;
import rx.Subscriber;

public class MemberServiceApi {
    public static Observable<MapBean> getService(){
        return Observable.create(new Observable.OnSubscribe<MapBean>() {
            @Override
            public void call(Subscriber<? super MapBean> subscriber) {
                // With an empty map, the endpoint gets only what the engine's request call adds
                // itself.
                HashMap<String,String> params = new HashMap<>();
                MapBean data = DravozaNetEngine.doRequestWithCommonParams(DravozaNetEngine.HttpMethod.POST,
                        HGUrl.getURL("member/service"), params);
                subscriber.onNext(data);
                subscriber.onCompleted();
            }
        });
    }
}
