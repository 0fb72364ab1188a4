/*
 * Loads one page of the goods in an order, identified by order number. The "data" object of the
 * response is parsed into an OrderSentCommentBean and stored back in the MapBean under "data",
 * followed by a single emission and completion. As with the other comment models, each
 * subscription sends the request again on the subscribing thread.
 */
package net.dravoza.app.comment.model;

import com.alibaba.fastjson.JSON;
import com.base.app.MapBean;

import java.util.HashMap;
import java.util.Map;

import net.dravoza.app.comment.model.bean.OrderSentCommentBean;
import net.dravoza.app.common.net.DravozaNetEngine;
import net.dravoza.app.constant.HGUrl;

import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;

public class OrderCommentModel {
    public static Observable<MapBean> loadOrderComments(final String orderNo, final int page, final int size){

        return Observable.create(new Observable.OnSubscribe<MapBean>() {
            @Override
            public void call(Subscriber<? super MapBean> subscriber) {
                Map<String, String> parms = new HashMap<String, String>();
                parms.put("page", page+"");
                parms.put("size", size+"");
                // The order key is camel case, orderNo, unlike the snake-case keys used by the
                // other comment requests.
                parms.put("orderNo", orderNo);
                MapBean mapBean = DravozaNetEngine
                        .doRequestWithCommonParams(
                                DravozaNetEngine.HttpMethod.POST,
                                HGUrl.getURL("goodscomment/order"),
                                parms);
                JSONObject jsonObject = mapBean.popJson();
                // Absent JSON or data becomes an empty object, yielding a bean with default
                // fields.
                if(jsonObject==null) jsonObject = new JSONObject();
                JSONObject dataJSON = jsonObject.optJSONObject("data");
                if(dataJSON==null) dataJSON = new JSONObject();
                OrderSentCommentBean commentBean = JSON.parseObject(dataJSON.toString(),OrderSentCommentBean.class);
                mapBean.put("data",commentBean);
                subscriber.onNext(mapBean);
                subscriber.onCompleted();
            }
        });

    }

}
