/*
 * Sends a seller's feedback to the server as a signed POST and hands the reply back as one
 * MapBean. The request runs inside the Observable's subscribe call, so it runs on whatever thread
 * the caller subscribes on. The JSON reply is reduced to its data object, which is stored back
 * under the data key before the single item is emitted and the stream completes.
 */
package net.dravoza.business.setting.model;

import com.base.app.AppEngine;
import com.base.app.MapBean;

import java.util.HashMap;
import java.util.Map;

import net.dravoza.business.api.ApiUrls;
import net.dravoza.business.common.net.BSNetEngine;
import net.dravoza.business.login.session.SellerSession;

import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;

public class FeedbackModel {

    /**
     * The seller id comes from the session singleton. type is sent as its decimal text, for
     * example 2 becomes "2", and msg and pics are passed through unchanged.
     */
    public static Observable<MapBean> sendFeedback(final int type, final String msg, final String pics) {
        return Observable.create(new Observable.OnSubscribe<MapBean>() {
            @Override
            public void call(Subscriber<? super MapBean> subscriber) {
                Map<String, String> kv = new HashMap<>();
                String userId = SellerSession.getInstance(AppEngine.getApplication()).getSellerId();
                kv.put("seller_id", userId);
                kv.put("type", String.valueOf(type));
                kv.put("msg", msg);
                kv.put("pics", pics);
                MapBean container = BSNetEngine.doSignedRequest(BSNetEngine.HttpMethod.POST, ApiUrls.getURL("seller/feedback"), kv);
                JSONObject json = container.popJson();
                // A missing body or a missing data object becomes an empty JSONObject, so
                // subscribers can read data without a null check.
                if (json == null) {
                    json = new JSONObject();
                }
                JSONObject data = json.optJSONObject("data");
                if (data == null) {
                    data = new JSONObject();
                }
                container.put("data", data);
                subscriber.onNext(container);
                subscriber.onCompleted();
            }
        });
    }

}
