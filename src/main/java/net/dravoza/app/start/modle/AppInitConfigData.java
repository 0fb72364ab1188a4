/*
 * Loads the app-level start-up configuration from setting/appinit and returns the response MapBean
 * with the parsed InitBean under "data". StartManager zips it with the settings request in
 * startConfig; there the InitBean is cached and read for order expiry and statistics policy. test
 * returns a canned reply with config and notice sections after a 2-second pause.
 */
package net.dravoza.app.start.modle;

import com.alibaba.fastjson.JSON;
import com.base.app.MapBean;
import com.base.app.HttpRequest;
import com.base.ib.network.NetEngine;

import java.util.HashMap;

import net.dravoza.app.common.net.DravozaNetEngine;
import net.dravoza.app.constant.HGUrl;
import net.dravoza.app.start.modle.bean.InitBean;

import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;

public class AppInitConfigData {

    public static Observable<MapBean> getInitConfigDataDataNet() {
        return Observable.create(new Observable.OnSubscribe<MapBean>() {
            @Override
            public void call(Subscriber<? super MapBean> subscriber) {
                // No endpoint-specific parameters are added; the map is passed empty.
                HashMap<String, String> requestParams = new HashMap<String, String>();
                MapBean initResult = DravozaNetEngine.doRequestWithCommonParams(DravozaNetEngine.HttpMethod.GET, HGUrl.getURL("setting/appinit"), requestParams);
                // Both the root and its "data" fall back to empty objects, so an InitBean instance
                // is stored even when the reply carries no data.
                JSONObject rootJson = initResult.popJson();
                if (rootJson == null) {
                    rootJson = new JSONObject();
                }
                JSONObject jsonObject = rootJson.optJSONObject("data");
                if (jsonObject == null) {
                    jsonObject = new JSONObject();
                }
                InitBean initBean = JSON.parseObject(jsonObject.toString(),InitBean.class);
                // StartManager reads this key with getOfType("data") after the zip.
                initResult.put("data",initBean);
                subscriber.onNext(initResult);
                // One value, then completion: each zipped source emits once, so the pair is
                // combined exactly once.
                subscriber.onCompleted();
            }
        });
    }

    private static MapBean test() {
        try {
            // Simulated delay of 2 seconds before the canned reply.
            Thread.sleep(2000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        HttpRequest.HttpResponse response = new HttpRequest.HttpResponse();
        String data = "{\n" +
                "    \"code\": \"1000\",\n" +
                "    \"info\": \"ok\",\n" +
                "    \"data\": {\n" +
                "        \"config\": {\n" +
                "            \"orderExpire\": {\n" +
                "                \"expiretime\": \"30\"\n" +
                "            },\n" +
                "            \"advert_switch\": \"0\",\n" +
                "            \"addr\": {\n" +
                "                \"version\": \"2014103101\",\n" +
                "                \"downloadurl\": \"http://m.shop.example/app_address/address.zip\"\n" +
                "            },\n" +
                "            \"js_android_patch\": {\n" +
                "                \"enabled_jspatch\": \"0\",\n" +
                "                \"jspatch_url\": \"\",\n" +
                "                \"jspatch_version\": \"1\"\n" +
                "            }\n" +
                "        },\n" +
                "        \"notice\":{\n" +
                "            \"tips\":\"消息<u>提示</u>文案\",\n" +
                "            \"jump_url\":\"dravoza://jump?type=11&needlogin=1&content=\"\n" +
                "        }\n" +
                "    }\n" +
                "}";
        response.data = data.getBytes();
        response.httpCode = 200;
        // Parsed by the shared NetEngine parser, so code and info reach the MapBean the way they
        // do for a reply with httpCode 200.
        MapBean mapBean = NetEngine.parseCommonParams(response);
        return mapBean;
    }
}
