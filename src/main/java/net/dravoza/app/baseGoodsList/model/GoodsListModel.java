/*
 * Builds a cold Observable that, when subscribed, requests one page of goods for a subject from
 * "subject/lists" and parses the response's "data" object into a BaseGoodsListBean. It applies
 * GoodsFlagDecorator.decorateFlags with flagType and emits the response MapBean with the result
 * under "data". The request runs inside the subscribe call, so it uses whatever thread the
 * subscriber's scheduler provides.
 */
package net.dravoza.app.baseGoodsList.model;

import com.alibaba.fastjson.JSON;
import com.base.app.MapBean;

import java.util.HashMap;
import java.util.Map;

import net.dravoza.app.baseGoodsList.model.bean.BaseGoodsListBean;
import net.dravoza.app.common.net.DravozaNetEngine;
import net.dravoza.app.constant.HGUrl;
import net.dravoza.app.goodlist.model.GoodsFlagDecorator;

import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;

/**
 * 通用商品列表
 */
public class GoodsListModel {

    /**
     * page and size are sent as decimal strings, and id is sent under the key "identify".
     */
    public static Observable<MapBean> requestGoodsList(final String id, final int page, final int size, final int flagType) {
        return Observable.create(new Observable.OnSubscribe<MapBean>() {
            @Override
            public void call(Subscriber<? super MapBean> subscriber) {
                Map<String, String> map = new HashMap<>();
                map.put("page", page + "");
                map.put("size", size + "");
                map.put("identify", id);
                // GET request, with the engine's common parameters added to the three built above.
                MapBean mapBean = DravozaNetEngine.doRequestWithCommonParams(DravozaNetEngine.HttpMethod.GET, HGUrl.getURL("subject/lists"), map);
                JSONObject jsonObject = mapBean.popJson();
                // A missing body or missing "data" object falls back to an empty JSONObject, so
                // parsing yields a bean with default values (an empty goods list, zero total)
                // instead of a null bean.
                if (jsonObject == null) {
                    jsonObject = new JSONObject();
                }
                JSONObject dataJson = jsonObject.optJSONObject("data");
                if (dataJson == null) {
                    dataJson = new JSONObject();
                }
                BaseGoodsListBean bean = JSON.parseObject(dataJson.toString(), BaseGoodsListBean.class);
                mapBean.put("data", GoodsFlagDecorator.decorateFlags(bean, flagType));
                // Emits exactly one MapBean and then completes.
                subscriber.onNext(mapBean);
                subscriber.onCompleted();
            }
        });
    }
}
