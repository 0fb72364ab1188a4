/*
 * Wraps the add-comment POST in a cold RxJava Observable. Nothing is sent until a subscription,
 * and each subscription sends the request again on the subscribing thread. The JSON is popped from
 * the returned MapBean, its "data" object is parsed into a SentCommentBean and stored back under
 * "data", and then a single item is emitted before completion.
 */
package net.dravoza.app.comment.model;

import com.alibaba.fastjson.JSON;
import com.base.app.MapBean;

import java.util.HashMap;
import java.util.Map;

import net.dravoza.app.comment.model.bean.SentCommentBean;
import net.dravoza.app.common.net.DravozaNetEngine;
import net.dravoza.app.constant.HGUrl;

import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;

public class AddCommentModel {
    /**
     *添加评论
     */
    public static Observable<MapBean> addComment(final String gid, final String gcId, final String info,final String img,final int isSatisfy){

        return  Observable.create(new Observable.OnSubscribe<MapBean>() {
            @Override
            public void call(final Subscriber<? super MapBean> subscriber) {
                Map<String,String> parms = new HashMap<String, String>();
                parms.put("gid",gid);
                parms.put("gc_id",gcId);
                parms.put("info",info);
                parms.put("img",img);
                // Every parameter is sent as text; isSatisfy 1 becomes "1".
                parms.put("is_satisfy",isSatisfy+"");
                MapBean mapBean = DravozaNetEngine.doRequestWithCommonParams(DravozaNetEngine.HttpMethod.POST, HGUrl.getURL("goodscomment/add"),parms);
                JSONObject jsonObject = mapBean.popJson();
                // A missing response body or missing data object falls back to an empty object, so
                // "data" still holds a SentCommentBean with default fields.
                if(jsonObject==null) jsonObject = new JSONObject();
                JSONObject dataJSON = jsonObject.optJSONObject("data");
                if(dataJSON==null) dataJSON = new JSONObject();
                SentCommentBean commentBean = JSON.parseObject(dataJSON.toString(),SentCommentBean.class);
                mapBean.put("data",commentBean);
                // This path only ever calls onNext once and then onCompleted.
                subscriber.onNext(mapBean);
                subscriber.onCompleted();
            }
        });

    }

}
