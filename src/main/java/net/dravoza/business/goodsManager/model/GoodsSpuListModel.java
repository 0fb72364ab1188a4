/*
 * Wraps a signed GET for one page of goods, filtered by top category and status, in an Observable.
 * When subscribed, it parses the response's "data" object with fastjson into a GoodsManagerBean
 * and stores that bean back into the same MapBean under "data". It then emits the MapBean once and
 * completes.
 */
package net.dravoza.business.goodsManager.model;

import com.alibaba.fastjson.JSON;
import com.base.app.MapBean;

import java.util.HashMap;
import java.util.Map;

import net.dravoza.business.api.ApiUrls;
import net.dravoza.business.common.net.BSNetEngine;
import net.dravoza.business.goodsManager.model.bean.GoodsManagerBean;

import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;

//获取商品信息
public class GoodsSpuListModel {
    public static Observable<MapBean> fetchSpuList(final String categoryId, final String status, final int page, final int size) {
        return Observable.create(new Observable.OnSubscribe<MapBean>() {
            @Override
            public void call(Subscriber<? super MapBean> subscriber) {
                Map<String, String> params = new HashMap<>();
                // Page and size go out as decimal strings, e.g. page 2 becomes "2".
                params.put("page", page + "");
                params.put("size", size+"");
                params.put("cat_topid", categoryId);
                params.put("status", status);
                MapBean bean = BSNetEngine.doSignedRequest(BSNetEngine.HttpMethod.GET, ApiUrls.getURL("goods/center_spu_list"), params);
                JSONObject jsonObject = bean.popJson();
                // A missing body or missing "data" object falls back to an empty JSON object, so
                // parseObject gets "{}" and yields a bean with default fields instead of failing.
                if (jsonObject == null)
                    jsonObject = new JSONObject();
                JSONObject jsonData = jsonObject.optJSONObject("data");
                if (jsonData == null)
                    jsonData = new JSONObject();
                GoodsManagerBean goodsManagerBean = JSON.parseObject(jsonData.toString(), GoodsManagerBean.class);
                // Subscribers read the parsed GoodsManagerBean from key "data", not a JSON object.
                bean.put("data", goodsManagerBean);
                subscriber.onNext(bean);
                subscriber.onCompleted();
            }
        });
    }
}
