/*
 * Wraps the batch reorder call in an Observable that runs only when subscribed and repeats on each
 * subscription. It POSTs the given id string as "gc_ids" to the goodscategory batch_weight_edit
 * endpoint through a signed request. It emits the single MapBean result and then completes. The
 * request runs on the subscribing thread.
 */
package net.dravoza.business.category.model;

import com.base.app.MapBean;

import java.util.HashMap;
import java.util.Map;

import net.dravoza.business.api.ApiUrls;
import net.dravoza.business.common.net.BSNetEngine;

import rx.Observable;
import rx.Subscriber;

public class BatchWeightApi {
    public static Observable<MapBean> batchEditWeight(final String gcIds) {
        return Observable.create(new Observable.OnSubscribe<MapBean>() {

            @Override
            public void call(Subscriber<? super MapBean> subscriber) {
                Map<String, String> params = new HashMap<>();
                // gcIds is forwarded unchanged; no parsing or checking happens here.
                params.put("gc_ids", gcIds);
                MapBean result = BSNetEngine.doSignedRequest(BSNetEngine.HttpMethod.POST,
                        ApiUrls.getURL("goodscategory/batch_weight_edit"), params);
                subscriber.onNext(result);
                subscriber.onCompleted();
            }
        });
    }
}
