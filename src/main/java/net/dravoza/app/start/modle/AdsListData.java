/*
 * Fetches the ad lists from the ads/list endpoint and returns the response MapBean with the parsed
 * AdsBean under "data". getAdsListDataNet runs the request synchronously inside Observable.create,
 * so the caller's schedulers choose its thread. test builds a canned reply after a 2-second pause
 * and parses it as a normal response.
 */
package net.dravoza.app.start.modle;

import com.alibaba.fastjson.JSON;
import com.base.app.AppEngine;
import com.base.app.MapBean;
import com.base.app.HttpRequest;
import com.base.ib.network.NetEngine;
import com.base.app.utils.AppUtils;

import java.util.HashMap;
import java.util.Map;

import net.dravoza.app.common.net.DravozaNetEngine;
import net.dravoza.app.constant.HGUrl;
import net.dravoza.app.login.account.UserStorage;
import net.dravoza.app.start.modle.bean.AdsBean;

import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;

public class AdsListData {

    public static Observable<MapBean> getAdsListDataNet() {
        return Observable.create(new Observable.OnSubscribe<MapBean>() {
            @Override
            public void call(Subscriber<? super MapBean> subscriber) {
                // The user level from UserStorage is sent along with platform and app version.
                Map<String, String> requestParams = new HashMap<>();
                requestParams.put("platform", "Android");
                requestParams.put("app_version", AppUtils.getVersionName());
                requestParams.put("user_level", String.valueOf(UserStorage.getInstance(AppEngine.getApplication()).getUser_level()));
                MapBean mapBean = DravozaNetEngine.doRequestWithCommonParams(DravozaNetEngine.HttpMethod.GET, HGUrl.getURL("ads/list"), requestParams);
                // A missing body or a missing "data" object becomes an empty JSONObject, so
                // parseObject still yields an AdsBean. StartManager can then call getFull_ads on
                // the value under "data".
                JSONObject rootJson = mapBean.popJson();
                if (rootJson == null) {
                    rootJson = new JSONObject();
                }
                JSONObject jsonObject = rootJson.optJSONObject("data");
                if (jsonObject == null) {
                    jsonObject = new JSONObject();
                }
                AdsBean adsBean = JSON.parseObject(jsonObject.toString(), AdsBean.class);
                mapBean.put("data", adsBean);
                // Emits exactly one value and then completes.
                subscriber.onNext(mapBean);
                subscriber.onCompleted();
            }
        });
    }

    private static MapBean test() {
        try {
            // Pauses 2 seconds before building the canned reply.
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
        // The canned JSON is fed through NetEngine.parseCommonParams with httpCode 200, as a
        // server reply would be.
        response.data = data.getBytes();
        response.httpCode = 200;
        MapBean mapBean = NetEngine.parseCommonParams(response);
        return mapBean;
    }
}
