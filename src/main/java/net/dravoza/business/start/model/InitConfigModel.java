/*
 * Fetches the app's startup configuration as a cold Rx stream: each subscription makes a signed
 * GET to the setting/appinit endpoint, parses its data object into an InitBean, and emits the same
 * MapBean with that bean stored under "data".
 */
package net.dravoza.business.start.model;

import com.alibaba.fastjson.JSON;
import com.base.app.MapBean;

import java.util.HashMap;

import net.dravoza.business.api.ApiUrls;
import net.dravoza.business.common.net.BSNetEngine;
import net.dravoza.business.start.model.bean.InitBean;

import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;

public class InitConfigModel {
    public static Observable<MapBean> getInitConfigDataDataNet() {
        return Observable.create(new Observable.OnSubscribe<MapBean>() {
            @Override
            public void call(Subscriber<? super MapBean> subscriber) {
                HashMap<String, String> param = new HashMap<>();
                MapBean mapBean = BSNetEngine.doSignedRequest(BSNetEngine.HttpMethod.GET, ApiUrls.getURL("setting/appinit"), param);
                JSONObject json = mapBean.popJson();
                // A missing body or a missing data object falls back to an empty JSONObject, so
                // the parse below yields an InitBean holding only its field defaults instead of
                // failing.
                if (json == null) {
                    json = new JSONObject();
                }
                JSONObject dataJson = json.optJSONObject("data");
                if (dataJson == null) {
                    dataJson = new JSONObject();
                }

                InitBean initBean = JSON.parseObject(dataJson.toString(), InitBean.class);
                mapBean.put("data", initBean);
                subscriber.onNext(mapBean);
                subscriber.onCompleted();
            }
        });
    }

}
