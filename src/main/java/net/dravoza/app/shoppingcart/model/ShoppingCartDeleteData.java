/*
 * deleteCartItems returns an RxJava Observable that, for each subscriber, POSTs the given cart_ids
 * string to the cart/del endpoint, then emits the resulting MapBean unparsed and completes.
 */
package net.dravoza.app.shoppingcart.model;

import com.base.app.MapBean;

import java.util.HashMap;
import java.util.Map;

import net.dravoza.app.common.net.DravozaNetEngine;
import net.dravoza.app.constant.HGUrl;

import rx.Observable;
import rx.Subscriber;

public class ShoppingCartDeleteData {
    public static Observable<MapBean> deleteCartItems(final String cartIds) {
        return Observable.create(new Observable.OnSubscribe<MapBean>() {
            @Override
            public void call(Subscriber<? super MapBean> subscriber) {
               Map<String,String> stringStringMap = new HashMap<>();
                stringStringMap.put("cart_ids", cartIds);
                MapBean mapBean = DravozaNetEngine.doRequestWithCommonParams(DravozaNetEngine.HttpMethod.POST, HGUrl.getURL("cart/del"), stringStringMap);
                // The response is emitted whatever its content, so callers read success or failure
                // from the MapBean itself.
                subscriber.onNext(mapBean);
                subscriber.onCompleted();
            }
        });
    }
}
