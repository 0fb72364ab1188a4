/*
 * Loads one page of the current user's own comments. Only page, size and user level are added
 * here, plus whatever doRequestWithCommonParams adds. The "data" object of the response is parsed
 * into a CommentBean, stored back under "data", and the MapBean is emitted once before completion.
 * The request runs on the subscribing thread for each subscription.
 */
package net.dravoza.app.comment.model;

import com.alibaba.fastjson.JSON;
import com.base.app.AppEngine;
import com.base.app.MapBean;

import java.util.HashMap;
import java.util.Map;

import net.dravoza.app.comment.model.bean.CommentBean;
import net.dravoza.app.common.net.DravozaNetEngine;
import net.dravoza.app.constant.HGUrl;
import net.dravoza.app.login.account.UserStorage;

import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;

public class SelfCommentListModel {
    public static Observable<MapBean> loadSelfComments(final int page, final int size){

        return Observable.create(new Observable.OnSubscribe<MapBean>() {
            @Override
            public void call(Subscriber<? super MapBean> subscriber) {
                Map<String, String> parms = new HashMap<String, String>();
                // Page and size go as decimal text; page 1 with size 10 sends "1" and "10".
                parms.put("page", page+"");
                parms.put("size", size+"");
                // The user level is read at subscription time from the stored account.
                parms.put("user_level",UserStorage.getInstance(AppEngine.getApplication()).getUser_level()+"");
                MapBean mapBean = DravozaNetEngine
                        .doRequestWithCommonParams(
                                DravozaNetEngine.HttpMethod.POST,
                                HGUrl.getURL("goodscomment/self_list"),
                                parms);
                JSONObject jsonObject = mapBean.popJson();
                // An absent body or data object becomes an empty object, so an empty CommentBean
                // is still stored under "data".
                if(jsonObject==null) jsonObject = new JSONObject();
                JSONObject dataJSON = jsonObject.optJSONObject("data");
                if(dataJSON==null) dataJSON = new JSONObject();
                CommentBean commentBean = JSON.parseObject(dataJSON.toString(),CommentBean.class);
                mapBean.put("data",commentBean);
                subscriber.onNext(mapBean);
                subscriber.onCompleted();
            }
        });
    }

}
