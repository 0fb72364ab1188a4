/*
 * Wraps a GET for extra home data for one tab in an Observable that runs on each subscription. It
 * sends the tab id, the stored new-user flag and the current user level, parses the response's
 * "data" object into a GoodsExtraBean, stores it in the MapBean under "data", emits once, and then
 * completes.
 */
package net.dravoza.app.goodlist.model;

import com.alibaba.fastjson.JSON;
import com.base.app.AppEngine;
import com.base.app.MapBean;
import com.base.app.Prefs;

import java.util.HashMap;
import java.util.Map;

import net.dravoza.app.common.net.DravozaNetEngine;
import net.dravoza.app.constant.HGUrl;
import net.dravoza.app.goodlist.model.bean.GoodsExtraBean;
import net.dravoza.app.login.account.UserStorage;

import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;

public class HomeExtraDataModel {

    public static Observable<MapBean> loadHomeExtraData(final String tabId) {
        return Observable.create(new Observable.OnSubscribe<MapBean>() {
            @Override
            public void call(Subscriber<? super MapBean> subscriber) {
                Map param = new HashMap();
                // A missing preference reads as 0, so the request sends "0".
                param.put("is_new_user", "" + Prefs.getInt("is_new_user", 0));
                param.put("tab_id", tabId);
                // The user level is read when the Observable is subscribed, not when it is
                // created, so each subscription sends the level current at that moment.
                UserStorage userStorage = UserStorage.getInstance(AppEngine.getApplication());
                param.put("user_level", String.valueOf(userStorage.getUser_level()));
                MapBean mapBean = DravozaNetEngine.doRequestWithCommonParams(DravozaNetEngine.HttpMethod.GET, HGUrl.getURL("goods/home_extra_data"), param);
                JSONObject data = mapBean.popJson();
                // A null body, and then a missing "data" key, each fall back to an empty object,
                // so the parse input is at least "{}".
                if (data == null) {
                    data = new JSONObject();
                }
                data = data.optJSONObject("data");
                if (data == null) {
                    data = new JSONObject();
                }
                GoodsExtraBean extraBean = JSON.parseObject(data.toString(), GoodsExtraBean.class);
                mapBean.put("data", extraBean);
                subscriber.onNext(mapBean);
                subscriber.onCompleted();
            }
        });
    }
}
