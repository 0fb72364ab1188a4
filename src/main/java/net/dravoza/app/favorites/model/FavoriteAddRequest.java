/*
 * Builds a cold Observable that, on each subscription, POSTs the given goods_id to the
 * favorite/add endpoint, emits the MapBean response once and completes. No scheduler is set here,
 * so the request runs on whichever thread subscribes, and callers must pick that thread.
 */
package net.dravoza.app.favorites.model;

import com.base.app.MapBean;

import java.util.HashMap;
import java.util.Map;

import net.dravoza.app.common.net.DravozaNetEngine;
import net.dravoza.app.constant.HGUrl;

import rx.Observable;
import rx.Subscriber;

public class FavoriteAddRequest {
    public static Observable<MapBean> addFavorite(final String goodsId) {
        return Observable.create(new Observable.OnSubscribe<MapBean>() {
            @Override
            public void call(Subscriber<? super MapBean> subscriber) {
                Map params = new HashMap();
                params.put("goods_id", goodsId);
                MapBean mapBean = DravozaNetEngine.doRequestWithCommonParams(DravozaNetEngine.HttpMethod.POST, HGUrl.getURL("favorite/add"), params);
                subscriber.onNext(mapBean);
                subscriber.onCompleted();
            }
        });
    }
}
