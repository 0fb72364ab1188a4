/*
 * Posts a delete request for one comment id and emits the MapBean from the network engine
 * unchanged, then completes. No response body is parsed here. The request is sent again on the
 * subscribing thread for each subscription.
 */
package net.dravoza.app.comment.model;

import com.base.app.MapBean;

import java.util.HashMap;
import java.util.Map;

import net.dravoza.app.common.net.DravozaNetEngine;
import net.dravoza.app.constant.HGUrl;

import rx.Observable;
import rx.Subscriber;

public class DeleteModel {
    /**
     * 删除评论
     */
    public static Observable<MapBean> delete(final String gcId){

        return  Observable.create(new Observable.OnSubscribe<MapBean>() {
            @Override
            public void call(final Subscriber<? super MapBean> subscriber) {
                Map<String,String> parms = new HashMap<String, String>();
                parms.put("gc_id",gcId);
                MapBean mapBean = DravozaNetEngine.doRequestWithCommonParams(DravozaNetEngine.HttpMethod.POST, HGUrl.getURL("goodscomment/del"),parms);
                // The raw response is passed through, so the subscriber reads the result from the
                // MapBean itself.
                subscriber.onNext(mapBean);
                subscriber.onCompleted();
            }
        });

    }
}
