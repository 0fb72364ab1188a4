/*
 * Builds a cold Observable that, on subscription, posts a page request for the fan list of the
 * current user and emits the response map with the parsed FansListBean under "data". The request
 * runs on whatever thread subscribes. A missing body or data object is replaced by an empty JSON
 * object, so parsing still yields a bean.
 */
package net.dravoza.app.vipTap.model;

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

public class FansListApi {
    /**
     * 粉丝列表
     */
    public static Observable<MapBean> getFansList(final int page, final int limit, final String type) {
        return Observable.create(new Observable.OnSubscribe<MapBean>() {
            @Override
            public void call(Subscriber<? super MapBean> subscriber) {
                Map<String, String> params = new HashMap<>();
                // The page number and the limit are sent as strings, and the limit goes out under
                // the key "size".
                params.put("page", "" + page);
                params.put("size", "" + limit);
                params.put("type", type);
                // The uid is read from user storage at subscription time, not when the Observable
                // is created.
                params.put("uid", UserStorage.getInstance(AppEngine.getApplication()).getUid());
                MapBean mapBean = DravozaNetEngine.doRequestWithCommonParams(DravozaNetEngine.HttpMethod.POST, HGUrl.getURL("fans/fans_list"), params);
                JSONObject json_temp = mapBean.popJson();
                if (json_temp == null) {
                    json_temp = new JSONObject();
                }
                JSONObject data = json_temp.optJSONObject("data");
                if (data == null) {
                    data = new JSONObject();
                }
                // Parsing an empty object yields a bean whose fields stay at their defaults, so
                // subscribers get a bean even when the server sends no data.
                FansListBean fansListBean = JSON.parseObject(data.toString(), FansListBean.class);
                mapBean.put("data", fansListBean);
                subscriber.onNext(mapBean);
                subscriber.onCompleted();
            }
        });
    }
}
