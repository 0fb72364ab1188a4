/*
 * Wraps the login and account endpoints. Each method builds a string parameter map, sends it with
 * DravozaNetEngine.doRequestWithCommonParams to a path resolved by HGUrl.getURL, and on response
 * code "1000" parses the payload into an extra key on the same MapBean. The five Observable
 * methods do their work inside call(), so nothing is sent until subscription, and no scheduler is
 * applied here, so the request runs on the subscribing thread. bindRegister and loadThirdLoginInfo
 * run synchronously on the caller's thread. loadThirdLoginInfo instead issues a plain GET and
 * builds the ThirdLoginBean whose token, openid and expiry the third-party methods send.
 */
package net.dravoza.app.login.api;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.base.app.AppEngine;
import com.base.app.HttpRequest;
import com.base.app.MapBean;

import java.util.HashMap;
import java.util.Map;

import net.dravoza.app.common.net.DravozaNetEngine;
import net.dravoza.app.constant.HGUrl;
import net.dravoza.app.login.account.UserStorage;
import net.dravoza.app.login.bean.ThirdLoginBean;
import net.dravoza.app.login.bean.UserBean;

import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;

/**
 * Each call posts its parameters through DravozaNetEngine.doRequestWithCommonParams and returns the
 * server's MapBean; only on code "1000" is the parsed payload added back into that same bean under
 * a fixed key.
 */
public class LoginApi {

    /**
     * 获取用户信息
     */
    public static Observable<MapBean> fetchUserInfo() {
        return Observable.create(new Observable.OnSubscribe<MapBean>() {
            @Override
            public void call(Subscriber<? super MapBean> subscribe) {
                // uid and sign are read from UserStorage when call() runs, not when the Observable
                // is built, so a fresh subscribe picks up credentials stored after creation.
                Map<String, String> map = new HashMap<>();
                map.put("uid", UserStorage.getInstance(AppEngine.getApplication()).getUid());
                map.put("sign", UserStorage.getInstance(AppEngine.getApplication()).getSign());
                MapBean mapBean = DravozaNetEngine.doRequestWithCommonParams(HGUrl.getURL("member/userinfo"), map);
                try {
                    // Only the success code triggers parsing; for any other code the bean goes out
                    // as received, and callers must check getCode() themselves.
                    if ("1000".equals(mapBean.getCode())) {
                        JSONObject jsonObject = mapBean.popJson();
                        String data = jsonObject.optString("data");
                        // An empty or missing data field leaves "userinfo" unset instead of
                        // parsing an empty string, so subscribers must handle its absence.
                        if (!TextUtils.isEmpty(data)) {
                            mapBean.put("userinfo", JSON.parseObject(data, UserBean.class));
                        }
                    }
                } catch (Exception e) {
                    // Parse errors are only printed: the bean is still emitted below, just without
                    // the extra key, so a failed parse reaches subscribers as a missing key rather
                    // than through onError.
                    e.printStackTrace();
                }
                subscribe.onNext(mapBean);
                subscribe.onCompleted();

            }
        });
    }

    /**
     * 检查第三方登录
     */
    public static Observable<MapBean> checkThirdLogin(final ThirdLoginBean thirdLoginBean) {
        return Observable.create(new Observable.OnSubscribe<MapBean>() {
            @Override
            public void call(Subscriber<? super MapBean> subscribe) {
                // Sends the provider identity taken from the bean; nick is sent here but not by
                // bindThirdLogin.
                Map<String, String> map = new HashMap<>();
                map.put("access_token", thirdLoginBean.getToken());
                map.put("expires_in", thirdLoginBean.getExpires_in());
                map.put("nick", thirdLoginBean.getThirdNick());
                map.put("openid", thirdLoginBean.getOpenid());
                map.put("type", thirdLoginBean.getClient());
                MapBean mapBean = DravozaNetEngine.doRequestWithCommonParams(HGUrl.getURL("oauth/logincheck"), map);
                try {
                    // Unlike the other methods, the payload is stored as an org.json JSONObject
                    // under "data", not as a UserBean; optJSONObject yields null when data is
                    // absent or not an object.
                    if ("1000".equals(mapBean.getCode()))
                        mapBean.put("data", mapBean.popJson().optJSONObject("data"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                subscribe.onNext(mapBean);
                subscribe.onCompleted();

            }
        });
    }

    /**
     * 绑定第三方登录
     */
    public static Observable<MapBean> bindThirdLogin(final ThirdLoginBean thirdLoginBean) {
        return Observable.create(new Observable.OnSubscribe<MapBean>() {
            @Override
            public void call(Subscriber<? super MapBean> subscribe) {
                Map<String, String> map = new HashMap<>();
                // Same identity fields as checkThirdLogin without the nickname; type comes from
                // getClient(), which the JSON constructor of ThirdLoginBean leaves as "" unless
                // setClient was called.
                map.put("access_token", thirdLoginBean.getToken());
                map.put("expires_in", thirdLoginBean.getExpires_in());
                map.put("openid", thirdLoginBean.getOpenid());
                map.put("type", thirdLoginBean.getClient());
                MapBean mapBean = DravozaNetEngine.doRequestWithCommonParams(HGUrl.getURL("oauth/bindlogin"), map);
                try {
                    // Here data is parsed without the emptiness check that fetchUserInfo does; an
                    // exception from parsing falls into the catch below and leaves "userinfo"
                    // unset.
                    if ("1000".equals(mapBean.getCode()))
                        mapBean.put("userinfo", JSON.parseObject(mapBean.popJson().optString("data"), UserBean.class));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                subscribe.onNext(mapBean);
                subscribe.onCompleted();

            }
        });
    }

    /**
     * 请求给定地址，获取第三方登录信息
     */
    public static MapBean loadThirdLoginInfo(String url) {
        // Blocks the calling thread for the whole GET; 60000 is the timeout argument handed to
        // HttpRequest.
        HttpRequest.HttpResponse response = new HttpRequest(url, 60000).get();
        MapBean mapBean = new MapBean();
        try {
            // A missing body stores an explicit null under "thirdBean", while a body that is not
            // valid JSON throws before any put, so the key is then absent. Callers can therefore
            // see a bean, a null value, or no key at all.
            if (response.data == null) {
                mapBean.put("thirdBean", null);
            } else {
                JSONObject jsonObject = new JSONObject(new String(response.data));
                mapBean.put("thirdBean", new ThirdLoginBean(jsonObject));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mapBean;
    }

    /**
     * 确定绑定手机号码
     */
    public static MapBean bindRegister(String mobile, String code, ThirdLoginBean thirdLoginBean,String source) {
        // Synchronous, unlike the Observable methods, so it blocks whoever calls it.
        Map<String, String> map = new HashMap<>();
        map.put("mobile", mobile);
        map.put("code", code);
        map.put("access_token", thirdLoginBean.getToken());
        map.put("expires_in", thirdLoginBean.getExpires_in());
        map.put("openid", thirdLoginBean.getOpenid());
        // The type sent is the source argument, not thirdLoginBean.getClient(), so the caller
        // decides which provider label the server receives.
        map.put("type", source);
        MapBean mapBean = DravozaNetEngine.doRequestWithCommonParams(HGUrl.getURL("oauth/bindreg"), map);
        try {
            // On success the account data is parsed into "userinfo" as in login; other codes
            // return the bean unchanged.
            if ("1000".equals(mapBean.getCode()))
                mapBean.put("userinfo", JSON.parseObject(mapBean.popJson().optString("data"), UserBean.class));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mapBean;
    }

    /**
     * 快速登录
     */
    public static Observable<MapBean> quickLogin(final String mobile, final String code) {
        return Observable.create(new Observable.OnSubscribe<MapBean>() {

            @Override
            public void call(Subscriber<? super MapBean> subscribe) {
                Map<String, String> map = new HashMap<>();
                map.put("mobile", mobile);
                map.put("code", code);
                // Posts mobile and code to user/quicklogin; result handling matches login below.
                MapBean mapBean = DravozaNetEngine.doRequestWithCommonParams(HGUrl.getURL("user/quicklogin"), map);
                try {
                    if ("1000".equals(mapBean.getCode()))
                        mapBean.put("userinfo", JSON.parseObject(mapBean.popJson().optString("data"), UserBean.class));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                subscribe.onNext(mapBean);
                subscribe.onCompleted();

            }
        });
    }

    /**
     * 用户名登录
     */
    public static Observable<MapBean> login(final String username, final String password) {
        return Observable.create(new Observable.OnSubscribe<MapBean>() {
            @Override
            public void call(Subscriber<? super MapBean> subscribe) {
                Map<String, String> map = new HashMap<>();
                map.put("username", username);
                map.put("password", password);
                MapBean mapBean = DravozaNetEngine.doRequestWithCommonParams(HGUrl.getURL("user/login"), map);
                try {
                    // A code other than "1000" still reaches onNext, so subscribers branch on
                    // getCode() rather than waiting for onError.
                    if ("1000".equals(mapBean.getCode()))
                        mapBean.put("userinfo", JSON.parseObject(mapBean.popJson().optString("data"), UserBean.class));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                subscribe.onNext(mapBean);
                subscribe.onCompleted();

            }
        });
    }

}
