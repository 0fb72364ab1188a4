/*
 * POSTs mobile, openid and code to "member/updatemobile" when subscribed and emits the engine's
 * MapBean as returned, without reading or reshaping its JSON.
 */
package net.dravoza.app.personalcenter.model;

import com.base.app.MapBean;

import java.util.HashMap;
import java.util.Map;

import net.dravoza.app.common.net.DravozaNetEngine;
import net.dravoza.app.constant.HGUrl;

import rx.Observable;
import rx.Subscriber;

public class MobileUpdateApi {
    public static Observable<MapBean> updateMobile(final String openid, final String mobile,final String code){
        return Observable.create(new Observable.OnSubscribe<MapBean>() {
            @Override
            public void call(Subscriber<? super MapBean> subscriber) {
                Map<String, String> params = new HashMap<>();
                // The three values are captured from the arguments when updateMobile is called,
                // but the request itself is made only on subscription.
                params.put("mobile",mobile);
                params.put("openid",openid);
                params.put("code",code);

                MapBean data = DravozaNetEngine.doRequestWithCommonParams(DravozaNetEngine.HttpMethod.POST,
                        HGUrl.getURL("member/updatemobile"), params);
                subscriber.onNext(data);
                subscriber.onCompleted();
            }
        });
    }
}
