/*
 * Asks "coupon/getnewercoupon" by POST with no parameters of its own and emits the raw MapBean,
 * leaving any parsing of the payload to the subscriber.
 */
package net.dravoza.app.personalcenter.model;

import com.base.app.MapBean;

import java.util.HashMap;

import net.dravoza.app.common.net.DravozaNetEngine;
import net.dravoza.app.constant.HGUrl;

import rx.Observable;
import rx.Subscriber;

public class NewerCouponApi {
    public static Observable<MapBean> getNewerCoupon() {
        return Observable.create(new Observable.OnSubscribe<MapBean>() {
            @Override
            public void call(Subscriber<? super MapBean> subscriber) {
                HashMap<String, String> params = new HashMap<>();

                MapBean data = DravozaNetEngine.doRequestWithCommonParams(DravozaNetEngine.HttpMethod.POST,
                        HGUrl.getURL("coupon/getnewercoupon"), params);

                // Exactly one onNext precedes onCompleted, so consumers can treat this as a
                // single-value source.
                subscriber.onNext(data);
                subscriber.onCompleted();
            }
        });
    }
}
