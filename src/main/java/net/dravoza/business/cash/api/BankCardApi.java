/*
 * Wraps the seller bank-card endpoints as cold RxJava Observables. Each method builds a parameter
 * map, then makes a blocking signed POST through BSNetEngine when subscribed, and emits the
 * resulting MapBean once before completing. When the response code is "1000", the JSON "data" is
 * parsed with fastjson into a bean. That bean is stored back on the same MapBean under a fixed key
 * ("bankinfo" or "bankList"), which callers such as BankCardActivity read with getOfType. Nothing
 * runs until subscription, and each new subscriber repeats the request.
 */
package net.dravoza.business.cash.api;

import com.alibaba.fastjson.JSON;
import com.base.app.AppEngine;
import com.base.app.MapBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.dravoza.business.api.ApiUrls;
import net.dravoza.business.cash.bean.BackCardBean;
import net.dravoza.business.cash.bean.BackCardInfoBean;
import net.dravoza.business.cash.bean.BankListBean;
import net.dravoza.business.common.net.BSNetEngine;
import net.dravoza.business.login.session.SellerSession;

import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;

public class BankCardApi {
    /**
     * Sends all seven arguments unchanged, each under its own parameter name, to seller/card_set.
     * It emits the raw MapBean with no parsing, so callers must check its code themselves.
     */
    public static Observable<MapBean> setBankCard(final String id, final String name, final String card_no,
                                                  final String bank_name, final String province,
                                                  final String city, final String cert_no) {
        return Observable.create(new Observable.OnSubscribe<MapBean>() {
            @Override
            public void call(Subscriber<? super MapBean> subscriber) {
                Map<String, String> params = new HashMap<>();
                params.put("name", name);
                params.put("id", id);
                params.put("card_no", card_no);
                params.put("bank_name", bank_name);
                params.put("province", province);
                params.put("city", city);
                params.put("cert_no", cert_no);
                MapBean result = BSNetEngine.doSignedRequest(BSNetEngine.HttpMethod.POST, ApiUrls.getURL("seller/card_set"), params);
                subscriber.onNext(result);
                subscriber.onCompleted();
            }
        });
    }

    public static Observable<MapBean> getBankCardList() {
        return Observable.create(new Observable.OnSubscribe<MapBean>() {
            @Override
            public void call(Subscriber<? super MapBean> subscriber) {
                Map<String, String> map = new HashMap<>();
                // The seller id is read from SellerSession when the request runs, not when the
                // Observable is built, so a later subscription picks up whatever seller is stored
                // at that moment.
                map.put("seller_id", SellerSession.getInstance(AppEngine.getApplication()).getSellerId());
                MapBean mapBean = BSNetEngine.doSignedRequest(BSNetEngine.HttpMethod.POST, ApiUrls.getURL("seller/card_list"), map);
                // The "bankinfo" entry exists only on code "1000"; callers must check the code
                // before reading it, as BankCardActivity does.
                if ("1000".equals(mapBean.getCode())) {
                    BackCardBean backCardBean = JSON.parseObject(mapBean.popJson().optString("data"), BackCardBean.class);
                    mapBean.put("bankinfo", backCardBean);
                }
                subscriber.onNext(mapBean);
                subscriber.onCompleted();
            }
        });
    }

    public static Observable<MapBean> getBankCardInfo(final String id) {
        return Observable.create(new Observable.OnSubscribe<MapBean>() {
            @Override
            public void call(Subscriber<? super MapBean> subscriber) {
                Map<String, String> map = new HashMap<>();
                map.put("id", id);
                MapBean mapBean = BSNetEngine.doSignedRequest(BSNetEngine.HttpMethod.POST, ApiUrls.getURL("seller/card_info"), map);
                if ("1000".equals(mapBean.getCode())) {
                    BackCardInfoBean bankinfo = JSON.parseObject(mapBean.popJson().optString("data"), BackCardInfoBean.class);
                    mapBean.put("bankinfo", bankinfo);
                }
                subscriber.onNext(mapBean);
                subscriber.onCompleted();
            }
        });
    }

    public static Observable<MapBean> getBankList() {
        return Observable.create(new Observable.OnSubscribe<MapBean>() {
            @Override
            public void call(Subscriber<? super MapBean> subscriber) {
                // No parameters are sent, so null is passed in place of a map.
                MapBean mapBean = BSNetEngine.doSignedRequest(BSNetEngine.HttpMethod.POST, ApiUrls.getURL("seller/bank_list"), null);
                if ("1000".equals(mapBean.getCode())) {
                    JSONObject data = mapBean.popJson().optJSONObject("data");
                    // The bank list sits one level deeper than in the card calls: data.bank_list
                    // is parsed as a JSON array into BankListBean items and stored under
                    // "bankList".
                    List<BankListBean> bankListBeen = JSON.parseArray(data.optString("bank_list"), BankListBean.class);
                    mapBean.put("bankList", bankListBeen);
                }
                subscriber.onNext(mapBean);
                subscriber.onCompleted();
            }
        });
    }
}
