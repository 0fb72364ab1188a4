/*
 * Wraps the cash-out and wallet endpoints as RxJava Observables in the same way as BankCardApi:
 * each subscription builds a parameter map, POSTs it through DravozaNetEngine with the common
 * parameters, emits one MapBean and completes. The user's uid and mobile number are read from
 * UserStorage at subscription time. The submit, info and wallet-detail calls also lift parts of
 * the JSON body into the MapBean so subscribers can read typed values instead of raw JSON. They
 * store a plain string under "cashout_no", a WithdrawalsInfoBean under "infoBean" and a
 * WithdrawalsListBean under "data".
 */
package net.dravoza.app.cash.api;

import com.alibaba.fastjson.JSON;
import com.base.app.AppEngine;
import com.base.app.MapBean;

import java.util.HashMap;
import java.util.Map;

import net.dravoza.business.cash.bean.WithdrawalsInfoBean;
import net.dravoza.business.cash.bean.WithdrawalsListBean;
import net.dravoza.app.common.net.DravozaNetEngine;
import net.dravoza.app.constant.HGUrl;
import net.dravoza.app.login.account.UserStorage;

import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;

/**
 * 提现相关
 */

public class WithdrawalApi {

    public static Observable<MapBean> getWithdrawalList() {
        return Observable.create(new Observable.OnSubscribe<MapBean>() {
            @Override
            public void call(Subscriber<? super MapBean> subscriber) {
                Map<String, String> params = new HashMap<String, String>();
                // Only the uid is sent, and the list response is emitted as received, with no
                // parsing.
                params.put("uid", UserStorage.getInstance(AppEngine.getApplication()).getUid());
                MapBean mapBean = DravozaNetEngine.doRequestWithCommonParams(DravozaNetEngine.HttpMethod.POST,
                        HGUrl.getURL("cashout/my"), params);
                subscriber.onNext(mapBean);
                subscriber.onCompleted();
            }
        });
    }

    /**
     * The amount is passed as the caller's string, unconverted, alongside the uid to
     * "cashout/check". The result is emitted without inspecting its code.
     */
    public static Observable<MapBean> checkWithdrawal(final String money) {
        return Observable.create(new Observable.OnSubscribe<MapBean>() {
            @Override
            public void call(Subscriber<? super MapBean> subscriber) {
                Map<String, String> params = new HashMap<String, String>();
                params.put("uid", UserStorage.getInstance(AppEngine.getApplication()).getUid());
                params.put("money", money);
                MapBean mapBean = DravozaNetEngine.doRequestWithCommonParams(DravozaNetEngine.HttpMethod.POST,
                        HGUrl.getURL("cashout/check"), params);
                subscriber.onNext(mapBean);
                subscriber.onCompleted();
            }
        });
    }

    /**
     * Posts the verification code and amount together with the stored mobile number and uid to
     * "cashout/save". On code "1000", the value at data.cashout_no is copied into the MapBean
     * under the same key that getWithdrawalInfo sends as its parameter.
     */
    public static Observable<MapBean> submitWithdrawal(final String code, final String money) {
        return Observable.create(new Observable.OnSubscribe<MapBean>() {
            @Override
            public void call(Subscriber<? super MapBean> subscriber) {
                Map<String, String> params = new HashMap<String, String>();
                params.put("mobile", UserStorage.getInstance(AppEngine.getApplication()).getMobile());
                params.put("uid", UserStorage.getInstance(AppEngine.getApplication()).getUid());
                params.put("code", code);
                params.put("money", money);
                MapBean mapBean = DravozaNetEngine.doRequestWithCommonParams(DravozaNetEngine.HttpMethod.POST,
                        HGUrl.getURL("cashout/save"), params);
                if ("1000".equals(mapBean.getCode())) {
                    String cashoutno = mapBean.popJson().optJSONObject("data").optString("cashout_no");
                    mapBean.put("cashout_no", cashoutno);
                }
                subscriber.onNext(mapBean);
                subscriber.onCompleted();
            }
        });
    }

    public static Observable<MapBean> getWithdrawalInfo(final String out_no) {
        return Observable.create(new Observable.OnSubscribe<MapBean>() {
            @Override
            public void call(Subscriber<? super MapBean> subscriber) {
                Map<String, String> params = new HashMap<String, String>();
                params.put("uid", UserStorage.getInstance(AppEngine.getApplication()).getUid());
                params.put("cashout_no", out_no);
                MapBean mapBean = DravozaNetEngine.doRequestWithCommonParams(DravozaNetEngine.HttpMethod.POST,
                        HGUrl.getURL("cashout/info"), params);
                if ("1000".equals(mapBean.getCode())) {
                    // The whole data object is re-serialised to a string so fastjson can map it
                    // onto WithdrawalsInfoBean.
                    String infoStr = mapBean.popJson().optJSONObject("data").toString();
                    WithdrawalsInfoBean infoBean = JSON.parseObject(infoStr, WithdrawalsInfoBean.class);
                    mapBean.put("infoBean", infoBean);
                }
                subscriber.onNext(mapBean);
                subscriber.onCompleted();
            }
        });
    }

    /**
     * Unlike the other calls, this sends no uid. It sends only the page and show_type integers
     * converted to strings, so page 2 becomes "2".
     */
    public static Observable<MapBean> getWalletDetails(final int page, final int show_type) {
        return Observable.create(new Observable.OnSubscribe<MapBean>() {
            @Override
            public void call(Subscriber<? super MapBean> subscriber) {
                Map<String, String> params = new HashMap<String, String>();
                params.put("page", String.valueOf(page));
                params.put("show_type", String.valueOf(show_type));
                MapBean mapBean = DravozaNetEngine.doRequestWithCommonParams(DravozaNetEngine.HttpMethod.POST,
                        HGUrl.getURL("wallet/details"), params);
                // Both levels are null-guarded, so a missing body, or a body without a "data"
                // object, still parses from "{}" into a WithdrawalsListBean with default fields.
                // The bean is stored under "data" whatever the response code.
                JSONObject jsonObject = mapBean.popJson();
                if (jsonObject == null) {
                    jsonObject = new JSONObject();
                }
                jsonObject = jsonObject.optJSONObject("data");
                if (jsonObject == null) {
                    jsonObject = new JSONObject();
                }
                WithdrawalsListBean listBean = JSON.parseObject(jsonObject.toString(), WithdrawalsListBean.class);
                mapBean.put("data", listBean);
                subscriber.onNext(mapBean);
                subscriber.onCompleted();
            }
        });
    }
}
