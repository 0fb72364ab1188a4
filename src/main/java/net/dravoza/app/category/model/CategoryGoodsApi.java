/*
 * Builds an Observable that, on subscription, fetches one page of goods for a category and emits
 * the response MapBean with its "data" entry replaced by a parsed CategoryGoodListBean.
 */
package net.dravoza.app.category.model;

import com.alibaba.fastjson.JSON;
import com.base.app.MapBean;

import java.util.HashMap;
import java.util.Map;

import net.dravoza.app.category.model.bean.CategoryGoodListBean;
import net.dravoza.app.common.net.DravozaNetEngine;
import net.dravoza.app.constant.HGUrl;

import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;

/**
 * 商品列表Api
 */
public class CategoryGoodsApi {

    public static Observable<MapBean> fetchCategoryGoods(final String cateId , final String msort , final String order, final int page, final int size) {
        // The request runs inside call, so nothing is sent until subscription, each subscriber
        // triggers its own request, and it runs on the subscribing thread.
        return Observable.create(new Observable.OnSubscribe<MapBean>() {
            @Override
            public void call(Subscriber<? super MapBean> subscriber) {
                Map<String, String> params = new HashMap<>();
                // page and size are sent as decimal strings, e.g. page 2 and size 20 become "2"
                // and "20".
                params.put("page", page + "");
                params.put("size", size + "");
                params.put("cate_id", cateId);
                params.put("msort", msort);
                params.put("order", order);
                MapBean mapBean = DravozaNetEngine.doRequestWithCommonParams(DravozaNetEngine.HttpMethod.GET, HGUrl.getURL("category/catelist"), params);
                JSONObject respData = mapBean.popJson();
                // A null body or missing data object becomes an empty JSON object, so a bean with
                // default fields is still parsed and emitted rather than null.
                if(respData == null)
                    respData = new JSONObject();
                JSONObject jsonObject = respData.optJSONObject("data");
                if(jsonObject == null)
                    jsonObject = new JSONObject();
                mapBean.put("data", JSON.parseObject(jsonObject.toString(), CategoryGoodListBean.class));
                // One value is emitted, then completion; this method never calls onError.
                subscriber.onNext(mapBean);
                subscriber.onCompleted();
            }
        });
    }
}
