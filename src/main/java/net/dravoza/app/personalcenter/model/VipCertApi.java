/*
 * Fetches "vip/getcert" by POST with an empty parameter map and emits the returned MapBean as is,
 * then completes.
 */
package net.dravoza.app.personalcenter.model;

import com.base.app.MapBean;

import java.util.HashMap;

import net.dravoza.app.common.net.DravozaNetEngine;
import net.dravoza.app.constant.HGUrl;

import rx.Observable;
import rx.Subscriber;

public class VipCertApi {
    public static Observable<MapBean> getCert(){
        // Observable.create defers the request: nothing is sent until subscription, and each
        // subscription sends it again.
        return Observable.create(new Observable.OnSubscribe<MapBean>() {
            @Override
            public void call(Subscriber<? super MapBean> subscriber) {
                HashMap<String, String> params = new HashMap<>();

                MapBean data = DravozaNetEngine.doRequestWithCommonParams(DravozaNetEngine.HttpMethod.POST,
                        HGUrl.getURL("vip/getcert"), params);

                subscriber.onNext(data);
                subscriber.onCompleted();
            }
        });
    }
}
