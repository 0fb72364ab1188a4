/*
 * Requests the collected-income summary for the current user. Subscribing triggers a POST carrying
 * the stored uid, and the reply's "data" is parsed into an IncomeBean and put under "data". The
 * MapBean is then emitted once before completion.
 */
package net.dravoza.app.vip.model;

import com.alibaba.fastjson.JSON;
import com.base.app.AppEngine;
import com.base.app.MapBean;

import java.util.HashMap;
import java.util.Map;

import net.dravoza.app.common.net.DravozaNetEngine;
import net.dravoza.app.constant.HGUrl;
import net.dravoza.app.login.account.UserStorage;
import net.dravoza.app.vip.model.bean.IncomeBean;

import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;

/**
 * @Description 收益
 */
public class IncomeModel {

    public static Observable<MapBean> collectIncome() {
        return Observable.create(new Observable.OnSubscribe<MapBean>() {
            @Override
            public void call(Subscriber<? super MapBean> subscriber) {
                Map<String, String> map = new HashMap<>();
                // uid is the only field this method adds itself; the call goes through
                // doRequestWithCommonParams.
                map.put("uid", UserStorage.getInstance(AppEngine.getApplication()).getUid());
                MapBean mapBean = DravozaNetEngine.doRequestWithCommonParams(DravozaNetEngine.HttpMethod.POST, HGUrl.getURL("income/collect"), map);
                JSONObject json = mapBean.popJson();
                if (json == null) {
                    json = new JSONObject();
                }
                // optJSONObject returns null both when "data" is absent and when it is not an
                // object, and both cases fall back to an empty IncomeBean.
                JSONObject jsonObject = json.optJSONObject("data");
                if (jsonObject == null) {
                    jsonObject = new JSONObject();
                }
                IncomeBean bean = JSON.parseObject(jsonObject.toString(), IncomeBean.class);
                mapBean.put("data", bean);

                subscriber.onNext(mapBean);
                subscriber.onCompleted();
            }
        });
    }

}
