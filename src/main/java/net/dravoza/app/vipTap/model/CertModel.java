/*
 * Wraps two VIP requests as cold RxJava Observables. One posts a name and certificate number, and
 * the other fetches the agreement. Each request runs only when subscribed, on the subscribing
 * thread unless a scheduler is applied. Each emits the resulting MapBean once and then completes.
 */
package net.dravoza.app.vipTap.model;

import com.base.app.MapBean;

import java.util.HashMap;
import java.util.Map;

import net.dravoza.app.common.net.DravozaNetEngine;
import net.dravoza.app.constant.HGUrl;

import rx.Observable;
import rx.Subscriber;

public class CertModel {
    public static Observable<MapBean> saveCert(final String name,final String certNo){
        return Observable.create(new Observable.OnSubscribe<MapBean>() {
            @Override
            public void call(Subscriber<? super MapBean> subscriber) {
                Map<String,String> mapData = new HashMap<>();
                mapData.put("name",name);
                mapData.put("cert_no",certNo);
                // The two values travel under the keys name and cert_no, next to whatever common
                // parameters the engine adds. The response is passed on unparsed.
                MapBean mapBean = DravozaNetEngine.doRequestWithCommonParams(DravozaNetEngine.HttpMethod.POST, HGUrl.getURL("vip/savecert"), mapData);
                subscriber.onNext(mapBean);
                subscriber.onCompleted();
            }
        });
    }
    public static Observable<MapBean> getAgreement(){
        return Observable.create(new Observable.OnSubscribe<MapBean>() {
            @Override
            public void call(Subscriber<? super MapBean> subscriber) {
                Map<String,String> mapData = new HashMap<>();
                // The map stays empty, so only the engine's common parameters go with this
                // request.
                MapBean mapBean = DravozaNetEngine.doRequestWithCommonParams(DravozaNetEngine.HttpMethod.POST, HGUrl.getURL("vip/agreement"), mapData);
                subscriber.onNext(mapBean);
                subscriber.onCompleted();
            }
        });
    }
}
