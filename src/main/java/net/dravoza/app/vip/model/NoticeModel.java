/*
 * Fetches the notice list with a POST that has no request-specific fields. It parses the reply's
 * "data" into a VipNoticeBean with fastjson and emits the MapBean holding it under "data" once per
 * subscription before completing.
 */
package net.dravoza.app.vip.model;

import com.alibaba.fastjson.JSON;
import com.base.app.MapBean;

import java.util.HashMap;

import net.dravoza.app.common.net.DravozaNetEngine;
import net.dravoza.app.constant.HGUrl;
import net.dravoza.app.vip.model.bean.VipNoticeBean;

import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;

/**
 * @Description 通知
 */
public class NoticeModel {

    public static Observable<MapBean> getNoticeList() {
        return Observable.create(new Observable.OnSubscribe<MapBean>() {
            @Override
            public void call(Subscriber<? super MapBean> subscriber) {
                // The map is sent empty, so this request carries no uid, page or filter of its
                // own.
                HashMap<String, String> map = new HashMap<>();
                MapBean mapBean = DravozaNetEngine.doRequestWithCommonParams(DravozaNetEngine.HttpMethod.POST, HGUrl.getURL("message/notice_list"), map);
                JSONObject json = mapBean.popJson();
                if (json == null) {
                    json = new JSONObject();
                }
                // A missing or non-object "data" yields a default VipNoticeBean rather than null.
                JSONObject jsonObject = json.optJSONObject("data");
                if (jsonObject == null) {
                    jsonObject = new JSONObject();
                }
                VipNoticeBean noticeBean = JSON.parseObject(jsonObject.toString(), VipNoticeBean.class);
                mapBean.put("data", noticeBean);

                subscriber.onNext(mapBean);
                subscriber.onCompleted();
            }
        });
    }

}
