/*
 * Wraps a signed GET to the index endpoint in an RxJava Observable. Each subscription runs the
 * request on the subscribing thread and parses the "data" object into an IndexBean. It then emits
 * the original response map with that bean stored under "data" and completes.
 */
package net.dravoza.business.mainTab.model;

import com.alibaba.fastjson.JSON;
import com.base.app.MapBean;

import java.util.HashMap;

import net.dravoza.business.api.ApiUrls;
import net.dravoza.business.common.net.BSNetEngine;
import net.dravoza.business.mainTab.model.bean.IndexBean;

import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;

public class IndexLoader {

    public static Observable<MapBean> loadIndex(){
        return Observable.create(new Observable.OnSubscribe<MapBean>() {
            @Override
            public void call(Subscriber<? super MapBean> subscriber) {
                HashMap<String, String> map = new HashMap<>();
                MapBean response = BSNetEngine.doSignedRequest(BSNetEngine.HttpMethod.GET, ApiUrls.getURL("index/index"), map);

                // A missing body or a missing "data" object falls back to an empty JSONObject, so
                // parsing sees "{}" and yields an IndexBean with default fields rather than null.
                JSONObject json = response.popJson();
                if (json == null)
                    json = new JSONObject();
                JSONObject data = json.optJSONObject("data");
                if (data == null)
                    data = new JSONObject();
                IndexBean indexBean = JSON.parseObject(data.toString(), IndexBean.class);
                response.put("data", indexBean);

                subscriber.onNext(response);
                subscriber.onCompleted();
            }
        });
    }

}
