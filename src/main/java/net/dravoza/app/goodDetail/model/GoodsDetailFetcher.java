/*
 * Loads a product's main detail: on each subscription it GETs goods/detail with the goods id and
 * activity id. It parses the response's data object into a GoodsDetailBean with fastjson and emits
 * the MapBean with that bean stored under "data", then completes.
 */
package net.dravoza.app.goodDetail.model;

import com.alibaba.fastjson.JSON;
import com.base.app.MapBean;

import java.util.HashMap;
import java.util.Map;

import net.dravoza.app.common.net.DravozaNetEngine;
import net.dravoza.app.constant.HGUrl;
import net.dravoza.app.goodDetail.model.bean.GoodsDetailBean;

import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;

/**
 * 获取商品信息
 */

public class GoodsDetailFetcher {

    public static Observable<MapBean> fetchGoodsDetail(final String goodsId, final String activityId) {
        return Observable.create(new Observable.OnSubscribe<MapBean>() {
            @Override
            public void call(Subscriber<? super MapBean> observer) {
                Map<String, String> params = new HashMap<String, String>();
                params.put("goods_id", goodsId);
                params.put("activity_id", activityId);
                MapBean result = DravozaNetEngine.doRequestWithCommonParams(DravozaNetEngine.HttpMethod.GET, HGUrl.getURL("goods/detail"), params);
                JSONObject resultJSON = result.popJson();
                // Either missing level, the whole body or its data object, is replaced by an empty
                // object, so the parser always gets valid JSON text.
                if (resultJSON == null) resultJSON = new JSONObject();
                JSONObject dataJSON = resultJSON.optJSONObject("data");
                if (dataJSON == null) dataJSON = new JSONObject();
                GoodsDetailBean entity = JSON.parseObject(dataJSON.toString(), GoodsDetailBean.class);
                result.put("data", entity);
                observer.onNext(result);
                observer.onCompleted();
            }
        });
    }

}
