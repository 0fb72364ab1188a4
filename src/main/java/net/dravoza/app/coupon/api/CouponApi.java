/*
 * Wraps three coupon endpoints as cold RxJava Observables. Each one builds its form parameters and
 * sends the request through DravozaNetEngine with the common parameters, but only when subscribed.
 * It then emits the resulting MapBean once and completes. The list and share-detail calls also
 * take the reply's "data" object, parse it with fastjson into a typed bean and put that bean back
 * under "data", where subscribers read it with getOfType("data"). The share check emits the reply
 * without parsing it. No scheduler is applied here, so the request runs on whatever thread the
 * subscriber chooses.
 */
package net.dravoza.app.coupon.api;

import com.alibaba.fastjson.JSON;
import com.base.app.MapBean;

import java.util.HashMap;
import java.util.Map;

import net.dravoza.app.common.net.DravozaNetEngine;
import net.dravoza.app.constant.HGUrl;
import net.dravoza.app.coupon.bean.CouponShareInfoBean;
import net.dravoza.app.coupon.bean.NewCouponListBean;

import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;

public class CouponApi {
    //我的优惠券列表
    public static Observable<MapBean> fetchCouponList(final int page, final int type, final int point_type) {
        // Page, type and point_type are sent as decimal strings. When the reply has no JSON or no
        // "data" object, "{}" is parsed instead, so subscribers always find a NewCouponListBean
        // under "data". With no data, that bean has has_more_page 1 and an empty couponList.
        return Observable.create(new Observable.OnSubscribe<MapBean>() {
            @Override
            public void call(Subscriber<? super MapBean> subscriber) {
                Map<String, String> params = new HashMap<>();
                params.put("page", String.valueOf(page));
                params.put("type", String.valueOf(type));
                params.put("point_type", String.valueOf(point_type));
                MapBean couponBean = DravozaNetEngine.doRequestWithCommonParams(DravozaNetEngine.HttpMethod.POST, HGUrl.getURL("mycoupon/lists"), params);
                JSONObject json = couponBean.popJson();
                if (json == null) {
                    json = new JSONObject();
                }
                JSONObject dataJson = json.optJSONObject("data");
                if (dataJson == null) {
                    dataJson = new JSONObject();
                }
                NewCouponListBean dataBean = JSON.parseObject(dataJson.toString(), NewCouponListBean.class);
                couponBean.put("data", dataBean);
                subscriber.onNext(couponBean);
                subscriber.onCompleted();
            }
        });
    }

    //分享优惠券弹出的校验
    public static Observable<MapBean> checkShareCoupon(final String couponCode, final int num) {
        // Sends the coupon code and the count and emits the reply as it came back. No bean is
        // parsed from it.
        return Observable.create(new Observable.OnSubscribe<MapBean>() {
            @Override
            public void call(Subscriber<? super MapBean> subscriber) {
                Map<String, String> params = new HashMap<>();
                params.put("coupon_code", couponCode);
                params.put("num", String.valueOf(num));
                MapBean checkBean = DravozaNetEngine.doRequestWithCommonParams(DravozaNetEngine.HttpMethod.POST, HGUrl.getURL("mycoupon/sharecheck"), params);
                subscriber.onNext(checkBean);
                subscriber.onCompleted();
            }
        });
    }

    //获取优惠券分享信息
    public static Observable<MapBean> fetchShareInfo(final String couponCode) {
        // Unlike the other two calls this one uses GET. The same empty-object fallback means a
        // reply without "data" still yields a CouponShareInfoBean whose two strings and list are
        // empty.
        return Observable.create(new Observable.OnSubscribe<MapBean>() {
            @Override
            public void call(Subscriber<? super MapBean> subscriber) {
                Map<String, String> params = new HashMap<>();
                params.put("coupon_code", couponCode);
                MapBean detailBean = DravozaNetEngine.doRequestWithCommonParams(DravozaNetEngine.HttpMethod.GET, HGUrl.getURL("sharecoupon/detail"), params);
                JSONObject json = detailBean.popJson();
                if (json == null) {
                    json = new JSONObject();
                }
                JSONObject dataJson = json.optJSONObject("data");
                if (dataJson == null) {
                    dataJson = new JSONObject();
                }
                CouponShareInfoBean infoBean = JSON.parseObject(dataJson.toString(), CouponShareInfoBean.class);
                detailBean.put("data", infoBean);
                subscriber.onNext(detailBean);
                subscriber.onCompleted();
            }
        });
    }
}
