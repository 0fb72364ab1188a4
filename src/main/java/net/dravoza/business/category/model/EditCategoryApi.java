/*
 * Renames a category by POSTing its id as "gc_id" and the new "name" to the goodscategory edit
 * endpoint with a signed request. The request is made on each subscription. The raw MapBean result
 * is emitted once, and then the Observable completes.
 */
package net.dravoza.business.category.model;

import com.base.app.MapBean;

import java.util.HashMap;
import java.util.Map;

import net.dravoza.business.api.ApiUrls;
import net.dravoza.business.common.net.BSNetEngine;

import rx.Observable;
import rx.Subscriber;

public class EditCategoryApi {
    public static Observable<MapBean> editCategory(final String gcId, final String name) {
        return Observable.create(new Observable.OnSubscribe<MapBean>() {

            @Override
            public void call(Subscriber<? super MapBean> subscriber) {
                Map<String, String> params = new HashMap<>();
                params.put("gc_id", gcId);
                params.put("name", name);
                MapBean result = BSNetEngine.doSignedRequest(BSNetEngine.HttpMethod.POST,
                        ApiUrls.getURL("goodscategory/edit"), params);
                subscriber.onNext(result);
                subscriber.onCompleted();
            }
        });
    }
}
