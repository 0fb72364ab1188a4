/*
 * Posts a praise request for a comment, passing the comment id, type and gc_type exactly as given.
 * The MapBean from the network engine is emitted unparsed, and then the stream completes. Each
 * subscription sends the request again on the subscribing thread.
 */
package net.dravoza.app.comment.model;

import com.base.app.MapBean;

import java.util.HashMap;
import java.util.Map;

import net.dravoza.app.common.net.DravozaNetEngine;
import net.dravoza.app.constant.HGUrl;

import rx.Observable;
import rx.Subscriber;

public class PraiseModel {
    /**
     *评论点赞
     */
    public static Observable<MapBean> praise(final String gcId, final String type, final String gcType){

        return  Observable.create(new Observable.OnSubscribe<MapBean>() {
            @Override
            public void call(final Subscriber<? super MapBean> subscriber) {
                Map<String,String> parms = new HashMap<String, String>();
                parms.put("gc_id",gcId);
                parms.put("type",type);
                parms.put("gc_type",gcType);
                MapBean mapBean = DravozaNetEngine.doRequestWithCommonParams(DravozaNetEngine.HttpMethod.POST, HGUrl.getURL("goodscomment/praise"),parms);
                // The raw response is emitted, so success or failure is read from the MapBean by
                // the subscriber.
                subscriber.onNext(mapBean);
                subscriber.onCompleted();
            }
        });

    }

}
