/*
 * Wraps the checkout endpoints under settle/, cert/save and pay/call: each method builds a String
 * map of form fields, sends it through DravozaNetEngine.doRequestWithCommonParams and returns the
 * resulting MapBean, sometimes with parsed response data added to it. The methods returning
 * MapBean block until the response arrives, while the Observable methods send nothing until
 * subscribed and then emit exactly one MapBean before completing. Success is recognised by the
 * response code "1000", and callers read results back from the MapBean by key.
 */
package net.dravoza.app.ordercomfirm.settle;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.base.app.MapBean;
import com.base.app.utils.AppUtils;
import com.base.app.utils.DateUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.dravoza.app.common.net.DravozaNetEngine;
import net.dravoza.app.constant.HGUrl;
import net.dravoza.app.coupon.bean.NewCouponListBean;
import net.dravoza.app.ordercomfirm.bean.OrderConfirmBean;
import net.dravoza.app.shoppingcart.model.bean.ShoppingBagBean;

import org.json.JSONArray;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;

/**
 * Stateless holder of static request helpers; no field is shared between calls.
 */
public class OrderSettleApi {
    /**
     * 获取下单信息
     */
    public static MapBean getOrderInfo(String addr, String payType, String goodsInfo, String couponIds, String pgNum, int useWallet) {
        // The int useWallet is sent as its decimal text, so 1 becomes "1".
        Map<String, String> map = new HashMap<>();
        map.put("addr", addr);
        map.put("pay_type", payType);
        map.put("goods_info", goodsInfo);
        map.put("couponIds", couponIds);
        map.put("platform", "android");
        map.put("pg_num", pgNum);
        map.put("use_wallet", String.valueOf(useWallet));
        map.put("request_time", DateUtils.getCurrentTimeString());
        MapBean mapBean = DravozaNetEngine.doRequestWithCommonParams(DravozaNetEngine.HttpMethod.POST, HGUrl.getURL("settle/info"), map);
        try {
            // If popJson yields null while the code is "1000", the resulting exception is caught
            // below and the bean is returned without a "data" entry.
            JSONObject json = mapBean.popJson();
            // Only a successful response that carries a "data" object replaces "data" with an
            // OrderConfirmBean built from that object.
            if ("1000".equals(mapBean.getCode()) && json.optJSONObject("data") != null) {
                JSONObject dataJson = json.optJSONObject("data");
                OrderConfirmBean orderConfirmBean = new OrderConfirmBean(dataJson);
                mapBean.put("data", orderConfirmBean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mapBean;
    }


    /**
     * The protocol ID argument is sent as the "cert_no" field; the raw response is emitted without
     * parsing.
     */
    public static Observable<MapBean> saveCert(final String name, final String couponProtocolID) {
        // Nothing is sent until subscription, and each new subscription repeats the request.
        return Observable.create(new Observable.OnSubscribe<MapBean>() {
            @Override
            public void call(Subscriber<? super MapBean> subscriber) {
                Map<String, String> map = new HashMap<String, String>();
                map.put("name", name);
                map.put("cert_no", couponProtocolID);
                subscriber.onNext(DravozaNetEngine.doRequestWithCommonParams(DravozaNetEngine.HttpMethod.POST, HGUrl.getURL("cert/save"), map));
                subscriber.onCompleted();
            }
        });
    }


    public static MapBean createOrder(String userName, String addr, String payType, String goodsInfo, String orderRemark, String couponIds, String payPwd, String amount, int useWallet) {
        Map<String, String> map = new HashMap<String, String>();
        // A null or empty user name leaves the "username" key out entirely instead of sending an
        // empty value.
        if (!TextUtils.isEmpty(userName)) {
            map.put("username", userName);
        }
        map.put("addr", addr);
        map.put("pay_type", payType);
        map.put("goods_info", goodsInfo);
        map.put("order_remark", orderRemark);
        map.put("platform", "android");
        map.put("request_time", DateUtils.getCurrentTimeString());
        map.put("couponIds", couponIds);
        // The password is passed through AppUtils.encryptString before it goes into the form.
        map.put("wallet_pwd", AppUtils.encryptString(payPwd));
        map.put("wallet_amount", amount);
        map.put("use_wallet", String.valueOf(useWallet));
        MapBean mapBean = DravozaNetEngine.doRequestWithCommonParams(DravozaNetEngine.HttpMethod.POST, HGUrl.getURL("settle/create"), map);
        try {
            JSONObject json = mapBean.popJson();
            // Every entry of "data" is copied into the bean as a string, so callers read fields
            // such as order details directly by their response key.
            if ("1000".equals(mapBean.getCode())) {
                JSONObject dataJson = json.optJSONObject("data");
                if (dataJson != null) {
                    Iterator<String> keys = dataJson.keys();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        // getString coerces non-string values, so a number such as 12 is stored as
                        // "12".
                        String value = dataJson.getString(key);
                        mapBean.put(key, value);
                        // "pay_package" holds a JSON object encoded as text; its "pay_string" is
                        // lifted to the top level. For data
                        // {"pay_package":"{\"pay_string\":\"abc\"}"} the bean gets both
                        // "pay_package" as the raw text and "pay_string" = "abc".
                        if ("pay_package".equals(key) && !TextUtils.isEmpty(value.toString())) {
                            // If pay_package is not valid JSON the JSONException ends the loop, so
                            // any keys not yet copied are left out of the bean.
                            JSONObject pjson = new JSONObject(value.toString());
                            if (pjson != null) {
                                String str = pjson.optString("pay_string");
                                mapBean.put("pay_string", str);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mapBean;
    }


    /**
     * 检测订单数据是否合法
     */
    public static Observable<MapBean> checkOrder(final String addr, final String payType, final String goodsInfo, final String couponIds, final String fromPage, final int noWallet) {

        // Unlike getOrderInfo, the whole check runs inside the subscription, so the caller picks
        // the thread through its schedulers.
        return Observable.create(new Observable.OnSubscribe<MapBean>() {
            @Override
            public void call(Subscriber<? super MapBean> subscriber) {
                Map<String, String> map = new HashMap<String, String>();
                map.put("addr", addr);
                map.put("pay_type", payType);
                map.put("platform", "android");
                map.put("request_time", DateUtils.getCurrentTimeString());
                map.put("goods_info", goodsInfo);
                map.put("couponIds", couponIds);
                map.put("page_from", fromPage);
                // The noWallet argument is sent under "use_wallet" unchanged.
                map.put("use_wallet", String.valueOf(noWallet));
                MapBean mapBean = DravozaNetEngine.doRequestWithCommonParams(DravozaNetEngine.HttpMethod.POST, HGUrl.getURL("settle/check"), map);
                // On any other code the bean is emitted with none of the keys below added.
                if ("1000".equals(mapBean.getCode())) {
                    JSONObject json = mapBean.popJson();
                    JSONObject data = json.optJSONObject("data");
                    // A missing "data" is replaced with an empty object, so every key below still
                    // gets its default value.
                    if (data == null) {
                        data = new JSONObject();
                    }
                    // Stays an empty list when the response has no "goods" array, so "data" is
                    // never null on success.
                    List<ShoppingBagBean.GoodsListBean> goodsList = new ArrayList<>();
                    JSONArray jsonArray = data.optJSONArray("goods");
                    String msg = data.optString("msg");
                    int msg_code = data.optInt("msg_code");
                    if (jsonArray != null) {
                        // fastjson maps each array element onto a GoodsListBean.
                        goodsList = JSON.parseArray(jsonArray.toString(), ShoppingBagBean.GoodsListBean.class);
                    }
                    mapBean.put("msg", msg);
                    mapBean.put("jumpUrl", data.optString("jumpUrl"));
                    // optInt gives 0 when "msg_code" is absent.
                    mapBean.put("msg_code", msg_code);
                    mapBean.put("data", goodsList);
                    mapBean.put("delParams", data.optString("delParams"));
                    // -1 marks that the server did not report whether a payment password is set.
                    mapBean.put("is_set_pwd", data.optInt("is_set_pwd", -1));
                    // Defaults to 0 when the server omits the flag.
                    mapBean.put("is_all_limit_province", data.optInt("is_all_limit_province", 0));
                }
                subscriber.onNext(mapBean);
                subscriber.onCompleted();
            }
        });
    }


    /**
     * 调起支付
     */
    public static MapBean callPay(String pay_type, String page_from, String content) {
        Map<String, String> map = new HashMap<>();
        map.put("pay_type", pay_type);
        map.put("page_from", page_from);
        map.put("content", content);
        map.put("request_time", DateUtils.getCurrentTimeString());
        // No "platform" field is sent here, unlike the settle requests.
        MapBean mapBean = DravozaNetEngine.doRequestWithCommonParams(DravozaNetEngine.HttpMethod.POST, HGUrl.getURL("pay/call"), map);
        try {
            JSONObject json = mapBean.popJson();
            // Copies "data" with the same rules as createOrder, including lifting "pay_string" out
            // of "pay_package".
            if ("1000".equals(mapBean.getCode())) {
                JSONObject dataJson = json.optJSONObject("data");
                if (dataJson != null) {
                    Iterator<String> keys = dataJson.keys();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        String value = dataJson.getString(key);
                        mapBean.put(key, value);
                        if ("pay_package".equals(key) && !TextUtils.isEmpty(value.toString())) {
                            JSONObject pjson = new JSONObject(value.toString());
                            if (pjson != null) {
                                String str = pjson.optString("pay_string");
                                mapBean.put("pay_string", str);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mapBean;
    }


    /**
     * The only request here sent with GET.
     */
    public static Observable<MapBean> getCouponList(String goods_info) {
        return Observable.create(new Observable.OnSubscribe<MapBean>() {
            @Override
            public void call(Subscriber<? super MapBean> subscriber) {
                Map<String, String> map = new HashMap<String, String>();
                map.put("goods_info", goods_info);
                MapBean mapBean = DravozaNetEngine.doRequestWithCommonParams(DravozaNetEngine.HttpMethod.GET, HGUrl.getURL("settle/coupon"), map);
                // The coupon data is parsed whatever the response code is, and a missing body or
                // "data" is treated as an empty object.
                JSONObject jsonObject = mapBean.popJson();
                if (jsonObject == null) {
                    jsonObject = new JSONObject();
                }
                JSONObject dataJson = jsonObject.optJSONObject("data");
                if (dataJson == null) {
                    dataJson = new JSONObject();
                }
                // With an empty object, fastjson returns a NewCouponListBean whose fields keep
                // their defaults, so "data" is still set.
                NewCouponListBean couponListBean = JSON.parseObject(dataJson.toString(), NewCouponListBean.class);
                mapBean.put("data", couponListBean);
                subscriber.onNext(mapBean);
                subscriber.onCompleted();
            }
        });
    }

    /**
     * 删除限购商品
     */
    public static Observable<MapBean> removeLimitGoods(String goods_info) {
        return Observable.create(new Observable.OnSubscribe<MapBean>() {
            @Override
            public void call(Subscriber<? super MapBean> subscriber) {
                Map<String, String> map = new HashMap<String, String>();
                map.put("goods_info", goods_info);
                MapBean mapBean = DravozaNetEngine.doRequestWithCommonParams(DravozaNetEngine.HttpMethod.POST, HGUrl.getURL("settle/dellimitgoods"), map);
                // The server response is emitted as is; callers inspect its code themselves.
                subscriber.onNext(mapBean);
                subscriber.onCompleted();
            }
        });
    }

}
