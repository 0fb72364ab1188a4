/*
 * updateNumber returns an RxJava Observable that, for each subscriber, POSTs cart_id and num to
 * the cart/number endpoint and emits the raw MapBean once before completing.
 */
package net.dravoza.app.shoppingcart.model;

import com.base.app.MapBean;

import java.util.HashMap;
import java.util.Map;

import net.dravoza.app.common.net.DravozaNetEngine;
import net.dravoza.app.constant.HGUrl;

import rx.Observable;
import rx.Subscriber;

public class ShoppingCartNumberData {
    public static Observable<MapBean> updateNumber(final String cartId,final String num){
        return Observable.create(new Observable.OnSubscribe<MapBean>() {
            @Override
            public void call(Subscriber<? super MapBean> subscriber) {
                Map<String,String> stringStringMap = new HashMap<>();
                stringStringMap.put("cart_id",cartId);
                // num is a String and is sent as given, with no range or format check before the
                // request.
                stringStringMap.put("num",num);
                MapBean mapBean = DravozaNetEngine.doRequestWithCommonParams(DravozaNetEngine.HttpMethod.POST, HGUrl.getURL("cart/number"), stringStringMap);
                subscriber.onNext(mapBean);
                subscriber.onCompleted();
            }
        });
    }
}
