/*
 * Uploads one local file for goods as a multipart POST, signing the request itself with the common
 * parameters. It then emits the parsed response with its data object under "data".
 */
package net.dravoza.business.addGoods.model;

import com.base.app.AppLog;
import com.base.app.HttpRequest;
import com.base.app.MapBean;
import com.base.ib.network.NetEngine;
import com.base.app.utils.DateUtils;
import com.base.app.utils.HttpUtils;

import java.util.Map;

import net.dravoza.business.common.net.BSNetEngine;

import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;

public class GoodsUploadModel {

    public static Observable<MapBean> uploadFile(final String filePath,final String fileName){
        return Observable.create(new Observable.OnSubscribe<MapBean>() {
            @Override
            public void call(Subscriber<? super MapBean> subscriber) {
                Map<String, String> commonParams = BSNetEngine.getCommonParams();
                // request_time is added before apisign is computed, so the signature is taken over
                // a map that already holds the timestamp.
                commonParams.put("request_time", DateUtils.getCurrentTimeString());
                commonParams.put("apisign", BSNetEngine.getApiSign(commonParams));

                // Posted through HttpUtils to a fixed URL rather than through ApiUrls.getURL.
                HttpRequest.HttpResponse resultStr = HttpUtils.postFile("https://api.shopping.example//goods/upload_goods",commonParams,filePath,fileName);
                MapBean resultMap = NetEngine.parseCommonParams(resultStr);
                // If popJson returns null, optJSONObject throws. The exception is caught and
                // logged, "data" stays unset, and the MapBean is still emitted.
                try {
                    JSONObject jsonObject= resultMap.popJson();
                    resultMap.put("data",jsonObject.optJSONObject("data"));
                } catch (Exception e) {
                    AppLog.error("uploadfile",e.getMessage());
                }
                subscriber.onNext(resultMap);
                subscriber.onCompleted();
            }
        });
    }
}
