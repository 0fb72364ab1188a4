/*
 * Fetches one page of the current user's income details, filtered by type and category, as a cold
 * Observable that runs the POST when subscribed. The reply's "data" object is parsed with fastjson
 * into an IncomeDetailListBean. It is placed under "data" in the same MapBean the network engine
 * returned, which is then emitted once before completion.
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
import net.dravoza.app.vip.model.bean.IncomeDetailListBean;

import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;

/**
 * @Description 收益明细
 */
public class IncomeDetailsModel {

    /**
     * @param detailType     明细类型
     * @param detailCategory 明细分类
     * @param page           页码
     */
    public static Observable<MapBean> getIncomeDetails(final String detailType, final String detailCategory, final String page) {
        return Observable.create(new Observable.OnSubscribe<MapBean>() {
            @Override
            public void call(Subscriber<? super MapBean> subscriber) {
                Map<String, String> map = new HashMap<>();
                // The uid is read at subscription time, not when the Observable is built, so a
                // later subscription after an account change sends the new uid.
                map.put("uid", UserStorage.getInstance(AppEngine.getApplication()).getUid());
                map.put("detail_type", detailType);
                map.put("detail_category", detailCategory);
                map.put("page", page);
                MapBean mapBean = DravozaNetEngine.doRequestWithCommonParams(DravozaNetEngine.HttpMethod.POST, HGUrl.getURL("income/details"), map);
                JSONObject json = mapBean.popJson();
                if (json == null) {
                    json = new JSONObject();
                }
                JSONObject jsonObject = json.optJSONObject("data");
                if (jsonObject == null) {
                    jsonObject = new JSONObject();
                }
                // An empty "{}" here still yields a bean, so subscribers get a non-null "data"
                // entry even when the server omitted it.
                IncomeDetailListBean bean = JSON.parseObject(jsonObject.toString(), IncomeDetailListBean.class);
                mapBean.put("data", bean);

                subscriber.onNext(mapBean);
                subscriber.onCompleted();
            }
        });
    }

}
