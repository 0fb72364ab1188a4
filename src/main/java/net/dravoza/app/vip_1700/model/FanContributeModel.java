/*
 * Wraps a POST to the fans/contribute endpoint in an RxJava Observable: each subscription sends
 * page, size, type and uid with the engine's common parameters. It then parses the response's data
 * object into a FanDetailListBean and emits the request's MapBean once, with that bean stored
 * under the key data, before completing.
 */
package net.dravoza.app.vip_1700.model;

import com.alibaba.fastjson.JSON;
import com.base.app.MapBean;

import java.util.HashMap;
import java.util.Map;

import net.dravoza.app.common.net.DravozaNetEngine;
import net.dravoza.app.constant.HGUrl;
import net.dravoza.app.vip_1700.model.bean.FanDetailListBean;

import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;

/**
 * 粉丝贡献我的详情
 */

public class FanContributeModel {
    public static Observable<MapBean> fetchFanContributions(final int type, final String uid,final int page,final int size){
        return Observable.create(new Observable.OnSubscribe<MapBean>() {
            @Override
            public void call(Subscriber<? super MapBean> subscriber) {
                Map<String,String> map = new HashMap<String, String>();
                // The numeric arguments are turned into decimal text before they are sent, so page
                // 2 goes out as "2".
                map.put("page", "" + page);
                map.put("size", "" + size);
                map.put("type", "" + type);
                map.put("uid",uid);
                MapBean mapBean = DravozaNetEngine.doRequestWithCommonParams(DravozaNetEngine.HttpMethod.POST, HGUrl.getURL("fans/contribute"), map);
                JSONObject json = mapBean.popJson();
                // A null body and a missing data object both fall back to an empty JSON object.
                // Parsing then still yields a FanDetailListBean holding its field defaults, not
                // null.
                JSONObject data = (json == null)?new JSONObject():json;
                JSONObject jsonData = data.optJSONObject("data");
                FanDetailListBean bean = JSON.parseObject((null == jsonData ?new JSONObject():jsonData).toString(),FanDetailListBean.class);
                mapBean.put("data", bean);
                subscriber.onNext(mapBean);
                subscriber.onCompleted();
            }


        });
    }
}
