/*
 * Sends and checks SMS verification codes and returns the server's MapBean untouched, with no code
 * check or parsing. The two *Request methods are synchronous, take the full endpoint URL and a
 * referer string, and use the engine overload without an HTTP method. sendMsgCode and checkMsgCode
 * wrap the fixed msgcode/send and msgcode/check paths in Observables, post explicitly, and take
 * the referer as an int.
 */
package net.dravoza.app.login.api;

import com.base.app.MapBean;

import java.util.HashMap;
import java.util.Map;

import net.dravoza.app.common.net.DravozaNetEngine;
import net.dravoza.app.constant.HGUrl;

import rx.Observable;
import rx.Subscriber;

public class VerifyCodeApi {
    // referer 取值
    public static int typeOne = 1, typeTwo = 2, typeThree = 3, typeSeven = 7;

    /**
     * 获取短信验证码，该处仅做基本数据处理
     */
    public static MapBean sendMsgCodeRequest(String url, String mobile, String referer, String imgCode) {
        Map<String, String> map = new HashMap();
        map.put("mobile", mobile);
        map.put("referer", referer);
        map.put("imgcode", imgCode);
        MapBean mapBean = DravozaNetEngine.doRequestWithCommonParams(url, map);

        return mapBean;
    }

    /**
     * 验证短信验证码，该处仅做基本数据处理
     */
    public static MapBean checkMsgCodeRequest(String url, String mobile, String code, String referer) {
        Map<String, String> map = new HashMap();
        map.put("mobile", mobile);
        map.put("code", code);
        map.put("referer", referer);
        MapBean mapBean = DravozaNetEngine.doRequestWithCommonParams(url, map);
        return mapBean;
    }

    /**
     * 获取短信验证码，该处仅做基本数据处理
     */
    public static Observable<MapBean> sendMsgCode(final String mobile, final int referer, final String imgCode) {
        return Observable.create(new Observable.OnSubscribe<MapBean>() {
            @Override
            public void call(Subscriber<? super MapBean> subscriber) {
                Map<String, String> map = new HashMap();
                map.put("mobile", mobile);
                // String.valueOf turns the int referer into its decimal text, so typeThree becomes
                // "3", the same form the string overloads expect callers to pass directly.
                map.put("referer", String.valueOf(referer));
                map.put("imgcode", imgCode);
                MapBean mapBean = DravozaNetEngine.doRequestWithCommonParams(DravozaNetEngine.HttpMethod.POST, HGUrl.getURL("msgcode/send"), map);
                // Emitted as received regardless of code; callers read getCode() to tell success
                // from failure.
                subscriber.onNext(mapBean);
                subscriber.onCompleted();
            }
        });

    }

    /**
     * 验证短信验证码，该处仅做基本数据处理
     */
    public static Observable<MapBean> checkMsgCode(final String mobile, final String code, final int referer) {
        return Observable.create(new Observable.OnSubscribe<MapBean>() {
            @Override
            public void call(Subscriber<? super MapBean> subscriber) {
                Map<String, String> map = new HashMap();
                map.put("mobile", mobile);
                map.put("code", code);
                map.put("referer", String.valueOf(referer));
                MapBean mapBean = DravozaNetEngine.doRequestWithCommonParams(DravozaNetEngine.HttpMethod.POST, HGUrl.getURL("msgcode/check"), map);
                subscriber.onNext(mapBean);
                subscriber.onCompleted();
            }
        });
    }
}
