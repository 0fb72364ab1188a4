/*
 * Returns a cold RxJava 1 Observable that, on each subscription, requests earlier chat messages
 * from the "chat/loadHisMsgs" endpoint for the logged-in seller. It then emits the response
 * MapBean with its "data" entry replaced by a list of IMHistoryBean. The request runs
 * synchronously inside the subscribe call, so it runs on whatever scheduler the caller subscribes
 * on.
 */
package net.dravoza.app.im.model;

import com.alibaba.fastjson.JSONArray;
import com.base.app.AppEngine;
import com.base.app.MapBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.dravoza.app.common.net.DravozaNetEngine;
import net.dravoza.app.constant.HGUrl;
import net.dravoza.app.im.model.bean.messagebean.IMHistoryBean;
import net.dravoza.business.login.session.SellerSession;

import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;

public class ChatHistoryLoader {

    public static Observable<MapBean> getHistoryMessages(final String api) {

        Observable<MapBean> observable = Observable.create(
                new Observable.OnSubscribe<MapBean>() {
                    @Override
                    public void call(Subscriber<? super MapBean> subscriber) {

                        String URL = HGUrl.getURL("chat/loadHisMsgs");
                        Map<String, String> params = new HashMap<>();
                        // The caller's api argument is sent unchanged as the t_min query value.
                        params.put("t_min",api);
                        params.put("uid", SellerSession.getInstance(AppEngine.getApplication()).getSellerId());

                        MapBean mapBean = DravozaNetEngine.doRequestWithCommonParams(DravozaNetEngine.HttpMethod.GET,URL,params);

                        JSONObject json = mapBean.popJson();
						// A null response JSON becomes an empty object, so optString("data") below
						// returns an empty string instead of throwing.
						if (null == json) {
							json = new JSONObject();
						}

                        

                        List<IMHistoryBean> bean = JSONArray.parseArray(json.optString("data"),IMHistoryBean.class);
						// A null parse result is replaced by an empty list, so subscribers never
						// read null under "data" and a failed request looks like an empty page.
						if (null ==bean) {
							bean = new ArrayList<>();
						}
                        mapBean.put("data",bean);
                        subscriber.onNext(mapBean);
                        subscriber.onCompleted();
                    }
                }
        );

        return observable;
    }
}
