/*
 * Returns a cold RxJava 1 Observable that calls the "chat/index" endpoint when subscribed and
 * emits the response MapBean with "data" replaced by a parsed IMInitBean. The query combines fixed
 * values, the device id, the seller id and store name from the session, and the caller's fmark,
 * order id and csid. The blocking GET runs on the subscribing thread. The subscriber always gets
 * exactly one onNext followed by onCompleted unless parsing throws.
 */
package net.dravoza.app.im.model;

import com.alibaba.fastjson.JSON;
import com.base.app.AppEngine;
import com.base.app.MapBean;
import com.base.ib.statist.StatistManager;

import java.util.HashMap;
import java.util.Map;

import net.dravoza.app.common.net.DravozaNetEngine;
import net.dravoza.app.constant.HGUrl;
import net.dravoza.app.im.model.bean.IMInitBean;
import net.dravoza.business.login.session.SellerSession;

import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;

public class ChatInitLoader {

    public static Observable<MapBean> requestChatInit(final String fmark, final String orderId,final String csid) {

        Observable<MapBean> observable = Observable.create(
                new Observable.OnSubscribe<MapBean>() {
                    @Override
                    public void call(Subscriber<? super MapBean> subscriber) {

						String URL = HGUrl.getURL("chat/index");
                        Map<String, String> params = new HashMap<>();
                        // The terminal value is a fixed literal, sent on every request.
                        params.put("terminal","5");
                        params.put("jpDid", StatistManager.getInstance().getDeviceId());
                        params.put("jpUid", SellerSession.getInstance(AppEngine.getApplication()).getSellerId());
                        params.put("name", SellerSession.getInstance(AppEngine.getApplication()).getStoreName());
                        // fmark, orderId and csid are forwarded as given, with no null or empty
                        // check.
                        params.put("fmark",fmark);
                        params.put("oid",orderId);
                        params.put("csid",csid);


                        MapBean mapBean = DravozaNetEngine.doRequestWithCommonParams(DravozaNetEngine.HttpMethod.GET,URL,params);

                        JSONObject json = mapBean.popJson();
                        // Missing response JSON or a missing "data" object each fall back to an
                        // empty object, so the parse below still yields a bean.
                        if (null == json) {
                            json = new JSONObject();
                        }
                        JSONObject data = json.optJSONObject("data");
                        if (null ==data) {
                            data = new JSONObject();
                        }

                        // With an empty data object every IMInitBean field keeps its empty-string
                        // default.
                        IMInitBean bean = JSON.parseObject(data.toString(),IMInitBean.class);
                        mapBean.put("data",bean);
                        subscriber.onNext(mapBean);
                        subscriber.onCompleted();
                    }
                }
        );

        return observable;
    }
}
