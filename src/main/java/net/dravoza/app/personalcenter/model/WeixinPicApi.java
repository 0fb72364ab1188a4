/*
 * Holds two separate POST calls that each emit the raw MapBean once and complete, with no JSON
 * reshaping. getWeixinPic queries "member/weixinpic" with the stored user id. uploadWeixinPic
 * sends a pic string to "member/uploadweixinpic".
 */
package net.dravoza.app.personalcenter.model;

import com.base.app.AppEngine;
import com.base.app.MapBean;

import java.util.HashMap;
import java.util.Map;

import net.dravoza.app.common.net.DravozaNetEngine;
import net.dravoza.app.constant.HGUrl;
import net.dravoza.app.login.account.UserStorage;

import rx.Observable;
import rx.Subscriber;

public class WeixinPicApi {
    public static Observable<MapBean> getWeixinPic(){
        return Observable.create(new Observable.OnSubscribe<MapBean>() {
            @Override
            public void call(Subscriber<? super MapBean> subscriber) {
                Map<String, String> params = new HashMap<>();
                // The uid comes from UserStorage when the Observable is subscribed, not when
                // getWeixinPic is called.
                params.put("uid", UserStorage.getInstance(AppEngine.getApplication()).getUid());

                MapBean data = DravozaNetEngine.doRequestWithCommonParams(DravozaNetEngine.HttpMethod.POST,
                        HGUrl.getURL("member/weixinpic"), params);

                subscriber.onNext(data);
                subscriber.onCompleted();
            }
        });
    }
    public static Observable<MapBean> uploadWeixinPic(final String pic){
        return Observable.create(new Observable.OnSubscribe<MapBean>() {
            @Override
            public void call(Subscriber<? super MapBean> subscriber) {
                Map<String, String> params = new HashMap<>();
                // Unlike getWeixinPic, no uid is added here; only pic is sent, alongside whatever
                // the engine's request call supplies.
                params.put("pic",pic);

                MapBean data = DravozaNetEngine.doRequestWithCommonParams(DravozaNetEngine.HttpMethod.POST,
                        HGUrl.getURL("member/uploadweixinpic"), params);

                subscriber.onNext(data);
                subscriber.onCompleted();
            }
        });
    }
}
