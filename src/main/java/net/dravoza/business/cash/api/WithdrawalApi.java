/*
 * Wraps the cash-out and wallet endpoints as RxJava Observables that run a blocking POST with
 * common params on subscription and emit one MapBean before completing. The cash-out calls add the
 * uid of the logged-in user from UserStorage, while the wallet details call does not. Only the
 * last three methods parse the response; the first two emit the raw MapBean. submitWithdrawals
 * extracts a cashout_no on code "1000", and getWithdrawalInfo sends that same parameter name to
 * fetch one withdrawal's details.
 */
package net.dravoza.business.cash.api;

import com.alibaba.fastjson.JSON;
import com.base.app.AppEngine;
import com.base.app.MapBean;

import java.util.HashMap;
import java.util.Map;

import net.dravoza.app.common.net.DravozaNetEngine;
import net.dravoza.app.constant.HGUrl;
import net.dravoza.app.login.account.UserStorage;
import net.dravoza.business.cash.bean.WithdrawalsInfoBean;
import net.dravoza.business.cash.bean.WithdrawalsListBean;

import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;

/**
 * Cash-out and wallet calls go through DravozaNetEngine with common params. The seller endpoints in
 * the other api classes use signed requests instead.
 */
public class WithdrawalApi {
    /**
     * 获取提现信息
     */
    public static Observable<MapBean> getMyWithdrawals() {
        return Observable.create(new Observable.OnSubscribe<MapBean>() {
            @Override
            public void call(Subscriber<? super MapBean> subscriber) {
                Map<String, String> map = new HashMap<>();
                // The uid is looked up when the request runs, so it reflects whichever user is
                // stored at subscription time. The raw response is emitted for the caller to
                // inspect.
                map.put("uid", UserStorage.getInstance(AppEngine.getApplication()).getUid());
                MapBean mapBean = DravozaNetEngine.doRequestWithCommonParams(DravozaNetEngine.HttpMethod.POST, HGUrl.getURL("cashout/my"), map);
                subscriber.onNext(mapBean);
                subscriber.onCompleted();
            }
        });
    }

    /***
     * 检查某个用户的提现信息
     */
    public static Observable<MapBean> chekWithdrawals(final String money) {
        return Observable.create(new Observable.OnSubscribe<MapBean>() {
            @Override
            public void call(Subscriber<? super MapBean> subscriber) {
                Map<String, String> map = new HashMap<>();
                map.put("uid", UserStorage.getInstance(AppEngine.getApplication()).getUid());
                // money is passed through as the caller's string, with no formatting or range
                // check here.
                map.put("money", money);
                MapBean mapBean = DravozaNetEngine.doRequestWithCommonParams(DravozaNetEngine.HttpMethod.POST, HGUrl.getURL("cashout/check"), map);
                subscriber.onNext(mapBean);
                subscriber.onCompleted();
            }
        });
    }

    public static Observable<MapBean> submitWithdrawals(final String code, final String money) {
        return Observable.create(new Observable.OnSubscribe<MapBean>() {
            @Override
            public void call(Subscriber<? super MapBean> subscriber) {
                Map<String, String> params = new HashMap<>();
                // Both mobile and uid come from UserStorage rather than from the arguments, so
                // only code and money vary per call.
                params.put("mobile", UserStorage.getInstance(AppEngine.getApplication()).getMobile());
                params.put("uid", UserStorage.getInstance(AppEngine.getApplication()).getUid());
                params.put("code", code);
                params.put("money", money);
                MapBean mapBean = DravozaNetEngine.doRequestWithCommonParams(DravozaNetEngine.HttpMethod.POST, HGUrl.getURL("cashout/save"), params);
                // On code "1000", the cashout_no string is copied out of data under the same key.
                // optString yields an empty string if data lacks that field.
                if ("1000".equals(mapBean.getCode())) {
                    JSONObject jsonObject = mapBean.popJson();
                    jsonObject = jsonObject.optJSONObject("data");
                    mapBean.put("cashout_no", jsonObject.optString("cashout_no"));
                }
                subscriber.onNext(mapBean);
                subscriber.onCompleted();
            }
        });
    }

    public static Observable<MapBean> getWithdrawalInfo(final String cashout_no) {
        return Observable.create(new Observable.OnSubscribe<MapBean>() {
            @Override
            public void call(Subscriber<? super MapBean> subscriber) {
                Map<String, String> map = new HashMap<>();
                map.put("uid", UserStorage.getInstance(AppEngine.getApplication()).getUid());
                map.put("cashout_no", cashout_no);
                MapBean mapBean = DravozaNetEngine.doRequestWithCommonParams(DravozaNetEngine.HttpMethod.POST, HGUrl.getURL("cashout/info"), map);
                if ("1000".equals(mapBean.getCode())) {
                    JSONObject jsonObject = mapBean.popJson();
                    // data is turned back into a string so fastjson can map it onto
                    // WithdrawalsInfoBean, which is stored as "infoBean" only on code "1000".
                    WithdrawalsInfoBean bean = JSON.parseObject(jsonObject.optJSONObject("data").toString(), WithdrawalsInfoBean.class);
                    mapBean.put("infoBean", bean);
                }
                subscriber.onNext(mapBean);
                subscriber.onCompleted();
            }
        });
    }

    public static Observable<MapBean> getWalletDetails(final int page, final int type) {
        return Observable.create(new Observable.OnSubscribe<MapBean>() {
            @Override
            public void call(Subscriber<? super MapBean> subscriber) {
                Map<String, String> map = new HashMap<>();
                map.put("page", String.valueOf(page));
                // The type argument is sent under the name show_type, and unlike the cash-out
                // calls no uid is added.
                map.put("show_type", String.valueOf(type));
                MapBean mapBean = DravozaNetEngine.doRequestWithCommonParams(DravozaNetEngine.HttpMethod.POST, HGUrl.getURL("wallet/details"), map);
                JSONObject jsonObject = mapBean.popJson();
                // Uses the same null-tolerant parsing as MoneyListApi: an empty body or missing
                // data yields "{}", so "data" is set to a WithdrawalsListBean whatever the
                // response code.
                if (jsonObject == null) {
                    jsonObject = new JSONObject();
                }
                jsonObject = jsonObject.optJSONObject("data");
                if (jsonObject == null) {
                    jsonObject = new JSONObject();
                }
                WithdrawalsListBean bean = JSON.parseObject(jsonObject.toString(), WithdrawalsListBean.class);
                mapBean.put("data", bean);
                subscriber.onNext(mapBean);
                subscriber.onCompleted();
            }
        });
    }
}
