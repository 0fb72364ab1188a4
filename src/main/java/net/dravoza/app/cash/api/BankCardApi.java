/*
 * Wraps the bank-card server endpoints as RxJava Observables. Each factory builds a parameter map,
 * sends a POST through DravozaNetEngine with the common parameters, emits the single resulting
 * MapBean and then completes. Nothing runs until an Observable is subscribed, and each
 * subscription repeats the request on the subscribing thread, because none of these set a
 * scheduler. For response code "1000", the default-card and bank-list calls parse the JSON body
 * with fastjson and store typed objects in the MapBean under "bankinfo" and "bankList". Screens
 * such as BankCardActivity read them back from there, and other codes are emitted unparsed.
 */
package net.dravoza.app.cash.api;

import com.alibaba.fastjson.JSON;
import com.base.app.AppEngine;
import com.base.app.MapBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.dravoza.app.cash.bean.BackCardBean;
import net.dravoza.business.cash.bean.BankListBean;
import net.dravoza.app.common.net.DravozaNetEngine;
import net.dravoza.app.constant.HGUrl;
import net.dravoza.app.login.account.UserStorage;

import rx.Observable;
import rx.Subscriber;

public class BankCardApi {


    /**
     * Sends the six card fields under their server key names to "bankcard/add". Null arguments go
     * into the map as they are, and the raw MapBean is emitted without checking its code.
     */
    public static Observable<MapBean> addBankCard(final String name,final String card_no,
                                                  final String bank_name,
                                                  final String province,final String city,
                                                  final String cert_no) {
        return Observable.create(new Observable.OnSubscribe<MapBean>() {
            @Override
            public void call(Subscriber<? super MapBean> subscriber) {
                Map<String, String> params = new HashMap<String, String>();
                params.put("name", name);
                params.put("card_no", card_no);
                params.put("bank_name", bank_name);
                params.put("province", province);
                params.put("city", city);
                params.put("cert_no", cert_no);
                MapBean mapBean = DravozaNetEngine.doRequestWithCommonParams(DravozaNetEngine.HttpMethod.POST,
                        HGUrl.getURL("bankcard/add"),params);
                subscriber.onNext(mapBean);
                subscriber.onCompleted();
            }
        });
    }


    /**
     * Sends the same fields as addBankCard plus the card's id under key "id", posted to
     * "bankcard/update". The response is emitted unparsed.
     */
    public static Observable<MapBean> updateBankCard(final String bankcard_id,final String name,final String card_no,
                                                  final String bank_name,
                                                  final String province,final String city,
                                                  final String cert_no) {
        return Observable.create(new Observable.OnSubscribe<MapBean>() {
            @Override
            public void call(Subscriber<? super MapBean> subscriber) {
                Map<String, String> params = new HashMap<String, String>();
                params.put("id", bankcard_id);
                params.put("name", name);
                params.put("card_no", card_no);
                params.put("bank_name", bank_name);
                params.put("province", province);
                params.put("city", city);
                params.put("cert_no", cert_no);
                MapBean mapBean = DravozaNetEngine.doRequestWithCommonParams(DravozaNetEngine.HttpMethod.POST,
                        HGUrl.getURL("bankcard/update"),params);
                subscriber.onNext(mapBean);
                subscriber.onCompleted();
            }
        });
    }

    public static Observable<MapBean> getDefaultBankCard() {
        return Observable.create(new Observable.OnSubscribe<MapBean>() {
            @Override
            public void call(Subscriber<? super MapBean> subscriber) {
                Map<String, String> params = new HashMap<String, String>();
                // The uid is read from UserStorage when the request runs on subscription, not when
                // the Observable is created, so it reflects whoever is logged in at that moment.
                params.put("uid", UserStorage.getInstance(AppEngine.getApplication()).getUid());
                MapBean mapBean = DravozaNetEngine.doRequestWithCommonParams(DravozaNetEngine.HttpMethod.POST,
                        HGUrl.getURL("bankcard/selectdefault"),params);
                if("1000".equals(mapBean.getCode())){
                    // The "data" field is read as a string and parsed into a BackCardBean, which
                    // BankCardActivity later casts back out of "bankinfo".
                    BackCardBean backCardBean = JSON.parseObject(mapBean.popJson().optString("data"), BackCardBean.class);
                    mapBean.put("bankinfo",backCardBean);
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
                MapBean mapBean = DravozaNetEngine.doRequestWithCommonParams(DravozaNetEngine.HttpMethod.POST,
                        HGUrl.getURL("bankcard/banklist"),null);
                if("1000".equals(mapBean.getCode())){
                    // The list sits one level deeper than in getDefaultBankCard, at
                    // data.bank_list. It is parsed as a JSON array of BankListBean items and
                    // stored under "bankList".
                    String bankStr=mapBean.popJson().optJSONObject("data").optString("bank_list");
                    List<BankListBean> bankListBeen=JSON.parseArray(bankStr, BankListBean.class);
                    mapBean.put("bankList",bankListBeen);
                }
                subscriber.onNext(mapBean);
                subscriber.onCompleted();
            }
        });
    }
}
