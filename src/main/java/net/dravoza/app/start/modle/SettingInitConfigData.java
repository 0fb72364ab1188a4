/*
 * Loads user-related settings from setting/init and returns the response MapBean with a
 * SettingInitBean under "data". StartManager zips it with the app-init request; on code "1000" it
 * moves this bean into the combined result under "SettingInitBean". test gives a canned cart reply
 * after 2 seconds.
 */
package net.dravoza.app.start.modle;

import com.alibaba.fastjson.JSON;
import com.base.app.MapBean;
import com.base.app.HttpRequest;
import com.base.ib.network.NetEngine;

import java.util.HashMap;

import net.dravoza.app.common.net.DravozaNetEngine;
import net.dravoza.app.constant.HGUrl;
import net.dravoza.app.start.modle.bean.SettingInitBean;

import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;

public class SettingInitConfigData {

    public static Observable<MapBean> getSettingInitConfigDataNet() {
        return Observable.create(new Observable.OnSubscribe<MapBean>() {
            @Override
            public void call(Subscriber<? super MapBean> subscriber) {
                HashMap<String, String> requestParams = new HashMap<String, String>();
                MapBean initResult = DravozaNetEngine.doRequestWithCommonParams(DravozaNetEngine.HttpMethod.GET, HGUrl.getURL("setting/init"), requestParams);
                // A null body or a missing "data" falls back to an empty object, so a
                // SettingInitBean instance is still stored.
                JSONObject rootJson = initResult.popJson();
                if (rootJson == null) {
                    rootJson = new JSONObject();
                }
                JSONObject jsonObject = rootJson.optJSONObject("data");
                if (jsonObject == null) {
                    jsonObject = new JSONObject();
                }
                SettingInitBean settingInitBean = JSON.parseObject(jsonObject.toString(), SettingInitBean.class);
                // StartManager's zip function reads this key only when the code is "1000".
                initResult.put("data", settingInitBean);
                subscriber.onNext(initResult);
                // Completes after one value, so the zip in StartManager emits once.
                subscriber.onCompleted();
            }
        });
    }

    private static MapBean test() {
        try {
            Thread.sleep(2000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        HttpRequest.HttpResponse response = new HttpRequest.HttpResponse();
        String data = " {\n" +
                "    \"code\": \"1000\",\n" +
                "    \"info\": \"ok\",\n" +
                "    \"data\": {\n" +
                "        \"cart\":{\n" +
                "            \"sku_limit\": 50,\n" +
                "            \"total_limit\": 100,\n" +
                "            \"num\": 23,\n" +
                "            \"show_red_point\": 1\n" +
                "        }\n" +
                "    }\n" +
                "}";
        // The canned reply is parsed with httpCode 200 through NetEngine.parseCommonParams, as a
        // real response would be.
        response.data = data.getBytes();
        response.httpCode = 200;
        MapBean mapBean = NetEngine.parseCommonParams(response);
        return mapBean;
    }
}
