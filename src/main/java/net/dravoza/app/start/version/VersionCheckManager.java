/*
 * Runs a version check off the calling thread: requestVersionCheck wraps
 * VersionCheckNet.getVersionCheck in a MyAsyncTask built with the caller's ResultCallback.
 */
package net.dravoza.app.start.version;

import com.base.app.HttpRequest;
import com.base.app.MapBean;
import com.base.app.MyAsyncTask;
import com.base.app.ResultCallback;
import com.base.ib.network.NetEngine;

import java.util.Map;

public class VersionCheckManager {

    /**
     * Creates and starts the task in one step and hands back the task that execute() yields. url
     * and paramsMap are final because the anonymous task captures them and only reads them later,
     * in doInBackground.
     */
    public static MyAsyncTask<Void, Void, MapBean> requestVersionCheck(ResultCallback<MapBean> resultCallback, final String url, final Map<String,String> paramsMap){
        MyAsyncTask<Void, Void, MapBean> asyncTask = new MyAsyncTask<Void, Void, MapBean>(resultCallback) {

            @Override
            protected MapBean doInBackground(Void... voids) {
                // The whole request and its parsing run in the background here; the MapBean
                // returned becomes the task's result value.
                return VersionCheckNet.getVersionCheck(url,paramsMap);
            }
        };
        return asyncTask.execute();
    }

    private static MapBean test(){
        try {
            Thread.sleep(500);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        HttpRequest.HttpResponse httpResponse = new HttpRequest.HttpResponse();
        httpResponse.data =
                ("{\n" +
                        "    \"code\": \"1000\",\n" +
                        "    \"info\": \"ok\",\n" +
                        "    \"data\": {\n" +
                        "        \"status\": 1,\n" +
                        "        \"info\": {\n" +
                        "            \"version\": \"1.2.3\",\n" +
                        "            \"title\": \"新版本V1.2.3\",\n" +
                        "            \"left_button\": \"稍后提醒\",\n" +
                        "            \"right_button\": \"升级\",\n" +
                        "            \"log\": \"版本更新\",\n" +
                        "            \"link\": \"\",\n" +
                        "            \"update\": 1,\n" +
                        "            \"force\": 0,\n" +
                        "            \"pop_switch\":1\n" +
                        "        }\n" +
                        "    }\n" +
                        "}").getBytes();
        httpResponse.httpCode = 200;
        return NetEngine.parseCommonParams(httpResponse);
    }
}
