/*
 * Builds a cold Observable for seller registration by phone number, SMS code and referrer number.
 * On subscription it posts the three fields with the common parameters to seller/center_reg. When
 * the code is "1000" it parses data into a SellerInfo under "sellerInfo", then emits the one bean
 * and completes.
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
 * 用户注册相关数据model
 */

public class SellerRegisterModel {

    /**
     * 注册
     *
     * @param mobile  手机号
     * @param code    验证码
     * @param rmobile 推荐人手机号
     * @return Observable
     */
    public static Observable<MapBean> centerRegister(final String mobile, final String code, final String rmobile) {
        return Observable.create(new Observable.OnSubscribe<MapBean>() {
            @Override
            public void call(Subscriber<? super MapBean> subscriber) {
                Map<String, String> params = new HashMap<>();
                params.put("mobile", mobile);
                params.put("code", code);
                // rmobile goes into the map as given; HashMap accepts a null value.
                params.put("rmobile", rmobile);
                MapBean bean = BSNetEngine.doRequestWithCommonParams(ApiUrls.getURL("seller/center_reg"), params);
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

}
