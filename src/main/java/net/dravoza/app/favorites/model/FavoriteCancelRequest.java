/*
 * Works like the add request, but against favorite/cancel: each subscription POSTs goods_id, emits
 * the raw MapBean once and completes. The request is synchronous and runs on the subscribing
 * thread, so callers subscribe on a background scheduler before touching the UI.
 */
package net.dravoza.app.favorites.model;

import com.base.app.MapBean;

import java.util.HashMap;
import java.util.Map;

import net.dravoza.app.common.net.DravozaNetEngine;
import net.dravoza.app.constant.HGUrl;

import rx.Observable;
import rx.Subscriber;

public class FavoriteCancelRequest {

    public static Observable<MapBean> cancelFavorite(final String goodsId) {
        return Observable.create(new Observable.OnSubscribe<MapBean>() {
            @Override
            public void call(Subscriber<? super MapBean> subscriber) {
                Map params = new HashMap();
                params.put("goods_id", goodsId);
                MapBean mapBean = DravozaNetEngine.doRequestWithCommonParams(DravozaNetEngine.HttpMethod.POST, HGUrl.getURL("favorite/cancel"), params);
                subscriber.onNext(mapBean);
                subscriber.onCompleted();
            }
        });
    }

}
