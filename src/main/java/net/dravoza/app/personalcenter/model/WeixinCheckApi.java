/*
 * POSTs an openid to "member/checkweixin" on subscription and emits the server's MapBean
 * unchanged, leaving interpretation of the result to the subscriber.
 */
package net.dravoza.app.personalcenter.model;

import com.base.app.MapBean;

import java.util.HashMap;
import java.util.Map;

import net.dravoza.app.common.net.DravozaNetEngine;
import net.dravoza.app.constant.HGUrl;

import rx.Observable;
import rx.Subscriber;

public class WeixinCheckApi {
    public static Observable<MapBean> checkWeixin(final String openid){
        return Observable.create(new Observable.OnSubscribe<MapBean>() {
            @Override
            public void call(Subscriber<? super MapBean> subscriber) {
                Map<String, String> params = new HashMap<>();
                // Only openid is added here, and the request runs anew with this same value for
                // every subscription.
                params.put("openid",openid);

                MapBean data = DravozaNetEngine.doRequestWithCommonParams(DravozaNetEngine.HttpMethod.POST,
                        HGUrl.getURL("member/checkweixin"), params);
                subscriber.onNext(data);
                subscriber.onCompleted();
            }
        });
    }
}
