/*
 * Loads a page of the current user's fan list. On each subscription it POSTs the stored uid, the
 * page and a type code, and parses the reply's "data" object with fastjson into a FansListBean. It
 * then emits the MapBean carrying that bean under "data" and completes.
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
import net.dravoza.app.vip.model.bean.FansListBean;

import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;

/**
 * @Description 粉丝列表
 */
public class FansModel {

    public static Observable<MapBean> getFansList(final String page) {
        // The default list is the one requested with type "0"; other type codes go straight
        // through requestFansList.
        return requestFansList("0", page);
    }

    public static Observable<MapBean> requestFansList(final String type, final String page) {
        return Observable.create(new Observable.OnSubscribe<MapBean>() {
            @Override
            public void call(Subscriber<? super MapBean> subscriber) {
                Map<String, String> map = new HashMap<>();
                map.put("uid", UserStorage.getInstance(AppEngine.getApplication()).getUid());
                map.put("page", page);
                map.put("type", type);
                MapBean mapBean = DravozaNetEngine.doRequestWithCommonParams(DravozaNetEngine.HttpMethod.POST, HGUrl.getURL("fans/fans_list"), map);
                JSONObject json = mapBean.popJson();
                if (json == null) {
                    json = new JSONObject();
                }
                JSONObject jsonObject = json.optJSONObject("data");
                // An absent "data" becomes "{}", which fastjson turns into a FansListBean with
                // default field values instead of null.
                if (jsonObject == null) {
                    jsonObject = new JSONObject();
                }
                FansListBean fansListBean = JSON.parseObject(jsonObject.toString(), FansListBean.class);
                mapBean.put("data", fansListBean);

                subscriber.onNext(mapBean);
                subscriber.onCompleted();
            }
        });
    }
}
