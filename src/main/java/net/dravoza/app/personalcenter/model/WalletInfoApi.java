/*
 * Retrieves "wallet/info" by POST with no parameters of its own, emitting the unparsed MapBean
 * once and completing.
 */
package net.dravoza.app.personalcenter.model;

import com.base.app.MapBean;

import java.util.HashMap;

import net.dravoza.app.common.net.DravozaNetEngine;
import net.dravoza.app.constant.HGUrl;

import rx.Observable;
import rx.Subscriber;

public class WalletInfoApi {
    public static Observable<MapBean> getWalletInfo(){
        return Observable.create(new Observable.OnSubscribe<MapBean>() {
            @Override
            public void call(Subscriber<? super MapBean> subscriber) {
                HashMap<String, String> params = new HashMap<>();

                MapBean data = DravozaNetEngine.doRequestWithCommonParams(DravozaNetEngine.HttpMethod.POST,
                        HGUrl.getURL("wallet/info"), params);

                // Callers read the response from the MapBean themselves; no JSON is extracted or
                // converted here.
                subscriber.onNext(data);
                subscriber.onCompleted();
            }
        });
    }
}
