/*
 * Builds Observables for seller login and password reset; nothing runs until an Observable is
 * subscribed. Each subscription makes one blocking request through
 * BSNetEngine.doRequestWithCommonParams with a HashMap of form fields, then emits a single MapBean
 * and completes. The two login methods also parse the data field into a SellerInfo stored under
 * "sellerInfo" when the code is "1000". Threading is left to the caller, as ResetPasswordActivity
 * shows by composing HGRxDataHelper.applySchedulers.
 */
package net.dravoza.business.login.model;

import com.alibaba.fastjson.JSON;
import com.base.app.MapBean;

import java.util.HashMap;
import java.util.Map;

import net.dravoza.business.api.ApiUrls;
import net.dravoza.business.common.net.BSNetEngine;
import net.dravoza.business.login.model.bean.SellerInfo;

import rx.Observable;
import rx.Subscriber;

/**
 * 用户登录及信息获取相关数据model
 */

public class SellerAuthModel {

    /**
     * 手机号验证码登录
     *
     * @param mobile 手机号
     * @param code   验证码
     * @return Observable
     */
    public static Observable<MapBean> centerLogin(final String mobile, final String code) {
        return Observable.create(new Observable.OnSubscribe<MapBean>() {
            @Override
            public void call(Subscriber<? super MapBean> subscriber) {
                Map<String, String> params = new HashMap<>();
                params.put("mobile", mobile);
                params.put("code", code);
                MapBean bean = BSNetEngine.doRequestWithCommonParams(ApiUrls.getURL("seller/center_login"), params);
                try {
                    // Only code "1000" is parsed; other codes reach the subscriber with no
                    // "sellerInfo" entry.
                    if ("1000".equals(bean.getCode())) {
                        SellerInfo sellerInfo = JSON.parseObject(bean.popJson().optString("data"), SellerInfo.class);
                        bean.put("sellerInfo", sellerInfo);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // onError is never called here; callers judge failure from the bean's HTTP status
                // and code.
                subscriber.onNext(bean);
                subscriber.onCompleted();
            }
        });
    }

    /**
     * 商家登录
     */
    public static Observable<MapBean> login(final String mobile, final String password) {
        return Observable.create(new Observable.OnSubscribe<MapBean>() {
            @Override
            public void call(Subscriber<? super MapBean> subscriber) {
                Map<String, String> params = new HashMap<>();
                params.put("mobile", mobile);
                params.put("password", password);
                // Same flow as centerLogin, but sends password instead of an SMS code to
                // seller/login.
                MapBean bean = BSNetEngine.doRequestWithCommonParams(ApiUrls.getURL("seller/login"), params);
                try {
                    if ("1000".equals(bean.getCode())) {
                        SellerInfo sellerInfo = JSON.parseObject(bean.popJson().optString("data"), SellerInfo.class);
                        bean.put("sellerInfo", sellerInfo);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                subscriber.onNext(bean);
                subscriber.onCompleted();
            }
        });
    }

    /**
     * 重置密码
     */
    public static Observable<MapBean> resetPassword(final String mobile, final String code, final String password) {
        return Observable.create(new Observable.OnSubscribe<MapBean>() {
            @Override
            public void call(Subscriber<? super MapBean> subscriber) {
                Map<String, String> params = new HashMap<>();
                params.put("mobile", mobile);
                params.put("code", code);
                params.put("password", password);
                // The bean is emitted unparsed, so callers read only its code and message.
                MapBean bean = BSNetEngine.doRequestWithCommonParams(ApiUrls.getURL("seller/resetpwd"), params);
                subscriber.onNext(bean);
                subscriber.onCompleted();
            }
        });
    }
}
