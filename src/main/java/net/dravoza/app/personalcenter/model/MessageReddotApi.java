/*
 * Requests "message/reddot" by POST without parameters. It emits one MapBean whose "data" entry is
 * a MessageReddotBean, parsed with fastjson from the response's inner object.
 */
package net.dravoza.app.personalcenter.model;

import com.alibaba.fastjson.JSON;
import com.base.app.MapBean;

import java.util.HashMap;

import net.dravoza.app.common.net.DravozaNetEngine;
import net.dravoza.app.constant.HGUrl;
import net.dravoza.app.personalcenter.model.bean.MessageReddotBean;

import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;

public class MessageReddotApi {
    public static Observable<MapBean> getMessageReddot(){
        return Observable.create(new Observable.OnSubscribe<MapBean>() {
            @Override
            public void call(Subscriber<? super MapBean> subscriber) {
                HashMap<String, String> params = new HashMap<>();

                MapBean data = DravozaNetEngine.doRequestWithCommonParams(DravozaNetEngine.HttpMethod.POST,
                        HGUrl.getURL("message/reddot"), params);

                // A missing body or a non-object "data" field falls back to an empty JSONObject.
                // Parsing then gets "{}" rather than null, so "data" holds a bean built from an
                // empty object instead of nothing.
                JSONObject json = data.popJson();
                if(json == null) json = new JSONObject();
                json = json.optJSONObject("data");
                if(json == null) json = new JSONObject();
                MessageReddotBean messageReddotBean = JSON.parseObject(json.toString(), MessageReddotBean.class);
                data.put("data",messageReddotBean);

                subscriber.onNext(data);
                subscriber.onCompleted();
            }
        });
    }
}
