/*
 * Wraps a paged GET for one subject's goods in an Observable that does the request on each
 * subscription. It sends the page, size, subject id, menu id, stored new-user flag, current user
 * level and app version. The response's "data" object is parsed into a GoodsSubjectBean, decorated
 * by GoodsFlagDecorator, stored in the MapBean under "data", emitted once, and then completed.
 */
package net.dravoza.app.goodlist.model;

import com.alibaba.fastjson.JSON;
import com.base.app.AppEngine;
import com.base.app.MapBean;
import com.base.app.Prefs;
import com.base.app.utils.AppUtils;

import java.util.HashMap;
import java.util.Map;

import net.dravoza.app.common.net.DravozaNetEngine;
import net.dravoza.app.constant.HGUrl;
import net.dravoza.app.goodlist.model.bean.GoodsSubjectBean;
import net.dravoza.app.login.account.UserStorage;

import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;

public class SubjectGoodsModel {

    public static Observable<MapBean> loadSubjectGoods(final String id, final String menuId, final int page, final int size, final int position) {
        return Observable.create(new Observable.OnSubscribe<MapBean>() {
            @Override
            public void call(Subscriber<? super MapBean> subscriber) {
                Map param = new HashMap();
                param.put("page", page + "");
                param.put("size", size + "");
                // id and menuId are put without concatenating "", so a null value stays null in
                // the map rather than becoming the text "null".
                param.put("sid", id);
                param.put("menu_id", menuId);
                // A missing preference reads as 0 and is sent as "0".
                param.put("is_new_user", Prefs.getInt("is_new_user", 0) + "");
                // The user level is read when the Observable is subscribed, so each subscription
                // sends the level current at that moment.
                UserStorage userStorage = UserStorage.getInstance(AppEngine.getApplication());
                param.put("user_level", String.valueOf(userStorage.getUser_level()));
                param.put("app_version", AppUtils.getVersionName());
                MapBean mapBean = DravozaNetEngine.doRequestWithCommonParams(DravozaNetEngine.HttpMethod.GET, HGUrl.getURL("subject/newlist"), param);
                JSONObject jsonObject = mapBean.popJson();
                if (jsonObject == null) {
                    jsonObject = new JSONObject();
                }
                // A missing "data" key falls back to an empty object, so parsing yields a bean
                // instead of failing on null.
                jsonObject = jsonObject.optJSONObject("data");
                if (jsonObject == null) {
                    jsonObject = new JSONObject();
                }
                GoodsSubjectBean subjectBean = JSON.parseObject(jsonObject.toString(), GoodsSubjectBean.class);
                // position sets the starting left/right parity for level type 5 items across this
                // page.
                subjectBean = GoodsFlagDecorator.decorateFlags(subjectBean, position);
                mapBean.put("data", subjectBean);
                subscriber.onNext(mapBean);
                subscriber.onCompleted();
            }
        });
    }
}
