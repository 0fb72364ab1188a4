/*
 * Claims a coupon: an Observable that, on each subscription, POSTs the coupon id as c_id to
 * goods/receive_coupon with the common request parameters, then emits the MapBean response once
 * and completes.
 */
package net.dravoza.app.goodDetail.model;

import com.base.app.MapBean;

import java.util.HashMap;
import java.util.Map;

import net.dravoza.app.common.net.DravozaNetEngine;
import net.dravoza.app.constant.HGUrl;

import rx.Observable;
import rx.Subscriber;

/**
 * 领取优惠券
 */

public class CouponReceiver {

    public static Observable<MapBean> receiveCoupon(final String couponId) {
        return Observable.create(new Observable.OnSubscribe<MapBean>() {
            @Override
            public void call(Subscriber<? super MapBean> observer) {
                Map<String, String> params = new HashMap<String, String>();
                params.put("c_id", couponId);
                MapBean result = DravozaNetEngine.doRequestWithCommonParams(DravozaNetEngine.HttpMethod.POST, HGUrl.getURL("goods/receive_coupon"), params);
                // Unlike the detail fetchers, nothing here unpacks the response into a bean.
                observer.onNext(result);
                observer.onCompleted();
            }
        });
    }

}
