/*
 * Fetches a share code for one goods item as an RxJava Observable. On subscription it posts the
 * goods id and type through the common-parameter network engine, turns the response's data object
 * into a ShareCodeBean, stores it in the returned MapBean under "data", then emits that map once
 * and completes.
 */
package net.dravoza.app.share.api;

import com.alibaba.fastjson.JSON;
import com.base.app.MapBean;

import java.util.HashMap;
import java.util.Map;

import net.dravoza.app.common.net.DravozaNetEngine;
import net.dravoza.app.constant.HGUrl;
import net.dravoza.app.share.bean.ShareCodeBean;

import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;

public class ShareCodeRequest {
    public static Observable<MapBean> getShareCode(final String goodsId, final int type){
        return Observable.create(new Observable.OnSubscribe<MapBean>(){
            @Override
            public void call(Subscriber<? super MapBean> subscriber) {
                Map<String, String> maps = new HashMap<String, String>();
                maps.put("gid",goodsId);
                maps.put("type", String.valueOf(type));
                MapBean map = DravozaNetEngine.doRequestWithCommonParams(HGUrl.getURL("goods/getsharecode"),maps);
                JSONObject joReturn = map.popJson();
                // A missing response body or missing "data" object is replaced by an empty JSON
                // object, so parsing still yields a ShareCodeBean and the "data" key is always
                // filled.
                if(joReturn==null){
                    joReturn = new JSONObject();
                }
                JSONObject data = joReturn.optJSONObject("data");
                if(data==null){
                    data = new JSONObject();
                }
                map.put("data", JSON.parseObject(data.toString(),ShareCodeBean.class));
                subscriber.onNext(map);
                subscriber.onCompleted();
            }
        });
    }
}
