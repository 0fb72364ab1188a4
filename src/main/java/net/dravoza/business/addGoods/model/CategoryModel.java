/*
 * Creates a goods category with the given name for the session's seller and store. The signed POST
 * runs only when the Observable is subscribed, and the raw response MapBean is emitted once,
 * unparsed, followed by completion.
 */
package net.dravoza.business.addGoods.model;

import com.base.app.AppEngine;
import com.base.app.MapBean;

import java.util.HashMap;
import java.util.Map;

import net.dravoza.business.api.ApiUrls;
import net.dravoza.business.common.net.BSNetEngine;
import net.dravoza.business.login.session.SellerSession;

import rx.Observable;
import rx.Subscriber;

public class CategoryModel {
    public static Observable<MapBean> addCategory(final String name){
        return Observable.create(new Observable.OnSubscribe<MapBean>() {
            @Override
            public void call(Subscriber<? super MapBean> subscriber) {
                Map<String,String> params = new HashMap<>();
                params.put("name",name);
                params.put("seller_id",SellerSession.getInstance(AppEngine.getApplication()).getSellerId());
                params.put("store_id",SellerSession.getInstance(AppEngine.getApplication()).getStoreId());
                // Callers read success or failure from the MapBean itself, since nothing here
                // inspects the response or calls onError.
                MapBean mapBean = BSNetEngine.doSignedRequest(BSNetEngine.HttpMethod.POST, ApiUrls.getURL("goodscategory/add"),params);
                subscriber.onNext(mapBean);
                subscriber.onCompleted();
            }
        });
    }
}
