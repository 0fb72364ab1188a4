/*
 * Builds a cold Observable that, on subscription, posts to the member QR code endpoint with no
 * request-specific parameters. It emits the response map with the parsed QrCodeBean under "data"
 * and then completes. The call runs on the subscribing thread, and a missing body or data object
 * falls back to an empty JSON object before parsing.
 */
package net.dravoza.app.vipTap.model;

import com.alibaba.fastjson.JSON;
import com.base.app.MapBean;

import java.util.HashMap;

import net.dravoza.app.common.net.DravozaNetEngine;
import net.dravoza.app.constant.HGUrl;
import net.dravoza.app.vipTap.model.bean.QrCodeBean;

import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;

public class QrCodeApi {
        public static Observable<MapBean> getQrCode() {
            return Observable.create(new Observable.OnSubscribe<MapBean>() {
                @Override
                public void call(Subscriber<? super MapBean> subscriber) {
                    // The map stays empty, so the request carries only what the network engine
                    // adds on its own.
                    HashMap<String, String> params = new HashMap<>();

                    MapBean mapBean = DravozaNetEngine.doRequestWithCommonParams(DravozaNetEngine.HttpMethod.POST, HGUrl.getURL("member/qrcode"), params);
                    JSONObject json_temp = mapBean.popJson();
                    if (json_temp == null) json_temp = new JSONObject();
                    JSONObject data = json_temp.optJSONObject("data");
                    if (data == null) data = new JSONObject();
                    // When the fallback empty object is used, the emitted bean has only default
                    // field values.
                    QrCodeBean qrCodeBean = JSON.parseObject(data.toString(), QrCodeBean.class);
                    mapBean.put("data", qrCodeBean);
                    subscriber.onNext(mapBean);
                    subscriber.onCompleted();
                }
            });
        }
    }
