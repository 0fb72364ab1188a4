/*
 * Deletes one category by sending its id as "gc_id" in a signed POST to the goodscategory delete
 * endpoint. The request runs on each subscription. The single MapBean result is emitted and then
 * the Observable completes. No response parsing happens here, so callers inspect the MapBean
 * themselves.
 */
package net.dravoza.business.category.model;

import com.base.app.MapBean;

import java.util.HashMap;
import java.util.Map;

import net.dravoza.business.api.ApiUrls;
import net.dravoza.business.common.net.BSNetEngine;

import rx.Observable;
import rx.Subscriber;

public class DeleteCategoryApi {
    public static Observable<MapBean> deleteCategory(final String gcId){
        return Observable.create(new Observable.OnSubscribe<MapBean>() {
            @Override
            public void call(Subscriber<? super MapBean> subscriber) {
                Map<String, String> params = new HashMap<>();
                params.put("gc_id", gcId);
                MapBean result = BSNetEngine.doSignedRequest(BSNetEngine.HttpMethod.POST,
                        ApiUrls.getURL("goodscategory/delete"), params);
                subscriber.onNext(result);
                subscriber.onCompleted();
            }
        });
    }
}
