/*
 * Fetches one comment's detail by cid with a GET request, adding the user level from the stored
 * account. As with the other comment models, it pops the JSON from the MapBean, parses its "data"
 * object into a CommentDetailBean and stores it back under "data". It then emits the MapBean once
 * and completes. The work runs again on the subscribing thread for each subscription.
 */
package net.dravoza.app.comment.model;

import com.alibaba.fastjson.JSON;
import com.base.app.AppEngine;
import com.base.app.MapBean;

import java.util.HashMap;
import java.util.Map;

import net.dravoza.app.comment.model.bean.CommentDetailBean;
import net.dravoza.app.common.net.DravozaNetEngine;
import net.dravoza.app.constant.HGUrl;
import net.dravoza.app.login.account.UserStorage;

import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;

public class CommentDetailModel {
    public static Observable<MapBean> loadDetail(final String cid){
        return Observable.create(new Observable.OnSubscribe<MapBean>() {
            @Override
            public void call(Subscriber<? super MapBean> subscriber) {
                Map<String, String> parms = new HashMap<String, String>();
                parms.put("cid", cid);
                // The user level is read when the Observable is subscribed, not when loadDetail is
                // called, so a change in between is picked up.
                parms.put("user_level", String.valueOf(UserStorage.getInstance(AppEngine.getApplication()).getUser_level()));
                MapBean mapBean = DravozaNetEngine
                        .doRequestWithCommonParams(
                                DravozaNetEngine.HttpMethod.GET,
                                HGUrl.getURL("goodscomment/detail"),
                                parms);
                JSONObject jsonObject = mapBean.popJson();
                // An absent body or data object becomes an empty object, so the detail bean is
                // built with default fields rather than left out.
                if(jsonObject==null) jsonObject = new JSONObject();
                JSONObject dataJSON = jsonObject.optJSONObject("data");
                if(dataJSON==null) dataJSON = new JSONObject();
                CommentDetailBean detailBean = JSON.parseObject(dataJSON.toString(),CommentDetailBean.class);
                mapBean.put("data",detailBean);
                subscriber.onNext(mapBean);
                subscriber.onCompleted();
            }
        });

    }



}
