/*
 * Builds a cold RxJava Observable that, once subscribed, posts a signed batch-edit request for a
 * JSON array of goods ids and emits the raw response before completing. The string flags decide
 * which optional fields go into the request.
 */
package net.dravoza.business.goodsManager.model;

import com.base.app.MapBean;

import java.util.HashMap;
import java.util.Map;

import net.dravoza.business.api.ApiUrls;
import net.dravoza.business.common.net.BSNetEngine;

import rx.Observable;
import rx.Subscriber;

//修改商品状态
public class GoodsBatchEditModel {

    public static Observable<MapBean> batchEdit(final String gids, final String categoryId, final String status, final String top, final String delete) {
        return Observable.create(new Observable.OnSubscribe<MapBean>() {
            @Override
            public void call(Subscriber<? super MapBean> subscriber) {
                Map<String, String> params = new HashMap<>();
                params.put("gids", gids);
                // All four flag strings must be non-null because equals is called on each; an
                // empty categoryId means no category change is sent.
                if (!categoryId.equals(""))
                    params.put("cat_topid", categoryId);
                // Status is sent only for a plain status change: top "0", delete "0" and no
                // category, e.g. ("[..]", "", "1", "0", "0") sends just gids and status=1.
                if (top.equals("0") && delete.equals("0") && categoryId.equals(""))
                    params.put("status", status);
                if (top.equals("1"))
                    params.put("top", top);
                if (delete.equals("1"))
                    params.put("delete", delete);
                // The request runs on whichever thread subscribes, and its result is emitted as
                // is.
                MapBean mapBean = BSNetEngine.doSignedRequest(BSNetEngine.HttpMethod.POST, ApiUrls.getURL("goods/batch_edit"), params);
                subscriber.onNext(mapBean);
                subscriber.onCompleted();
            }
        });
    }

}
