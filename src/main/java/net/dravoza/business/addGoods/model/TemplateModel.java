/*
 * Asks the server for the goods template download link, sending an empty parameter map. It emits
 * the MapBean with "data" replaced by the URL string, then completes.
 */
package net.dravoza.business.addGoods.model;

import com.base.app.MapBean;

import java.util.HashMap;

import net.dravoza.business.api.ApiUrls;
import net.dravoza.business.common.net.BSNetEngine;

import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;

public class TemplateModel {
    public static Observable<MapBean> downloadTemplate(){
        return Observable.create(new Observable.OnSubscribe<MapBean>() {
            @Override
            public void call(Subscriber<? super MapBean> subscriber) {
                HashMap<String,String> params = new HashMap<>();
                MapBean mapBean = BSNetEngine.doSignedRequest(BSNetEngine.HttpMethod.POST, ApiUrls.getURL("goods/down_template"),params);
                JSONObject jsonObject = mapBean.popJson();
                // If the body, the data object or the url key is missing, the fallbacks make
                // optString return an empty string, so "data" is never null.
                jsonObject = jsonObject != null ? jsonObject : new JSONObject();
                JSONObject data = jsonObject.optJSONObject("data");
                data = data != null ? data : new JSONObject();
                String templateUrl = data.optString("url");
                mapBean.put("data",templateUrl);
                subscriber.onNext(mapBean);
                subscriber.onCompleted();
            }
        });
    }
}
