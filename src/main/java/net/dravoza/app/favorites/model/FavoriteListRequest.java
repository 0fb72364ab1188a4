/*
 * Loads one page of favorites. Each subscription POSTs the stored uid and the page value to
 * favorite/fav_list, then maps the response's data object onto a FavListBean with fastjson. That
 * bean replaces the "data" entry of the MapBean, which is emitted once. The request runs
 * synchronously on the subscribing thread.
 */
package net.dravoza.app.favorites.model;

import com.alibaba.fastjson.JSON;
import com.base.app.AppEngine;
import com.base.app.MapBean;

import java.util.HashMap;
import java.util.Map;

import net.dravoza.app.common.net.DravozaNetEngine;
import net.dravoza.app.constant.HGUrl;
import net.dravoza.app.favorites.model.bean.FavListBean;
import net.dravoza.app.login.account.UserStorage;

import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;

public class FavoriteListRequest {

    public static Observable<MapBean> fetchFavoriteList(final String page) {
        return Observable.create(new Observable.OnSubscribe<MapBean>() {
            @Override
            public void call(Subscriber<? super MapBean> subscriber) {
                Map params = new HashMap();
                // uid is read at subscription time, not when the Observable is built, so a later
                // resubscribe sends whichever user is stored by then.
                params.put("uid", UserStorage.getInstance(AppEngine.getApplication()).getUid());
                params.put("page", page);
                MapBean mapBean = DravozaNetEngine.doRequestWithCommonParams(DravozaNetEngine.HttpMethod.POST, HGUrl.getURL("favorite/fav_list"), params);
                JSONObject jsonObject = mapBean.popJson();
                // Same fallback as the id-list request: null JSON or no data object parses as
                // "{}", giving a FavListBean with its default field values.
                if(jsonObject == null) {
                    jsonObject = new JSONObject();
                }
                JSONObject data = jsonObject.optJSONObject("data");
                if(data == null) {
                    data = new JSONObject();
                }
                FavListBean bean = JSON.parseObject(data.toString(), FavListBean.class);
                mapBean.put("data", bean);
                subscriber.onNext(mapBean);
                subscriber.onCompleted();
            }
        });
    }
}
