/*
 * Fetches one page of points-mall products for a top category as an RxJava 1 Observable. Each
 * subscription makes a signed GET to integralmall/spu_list on the subscribing thread, parses the
 * response's data object into an IntegralBean with fastjson, and emits the same MapBean with that
 * bean stored under "data".
 */
package net.dravoza.business.integral.model;

import com.alibaba.fastjson.JSON;
import com.base.app.MapBean;

import java.util.HashMap;
import java.util.Map;

import net.dravoza.business.api.ApiUrls;
import net.dravoza.business.common.net.BSNetEngine;
import net.dravoza.business.integral.model.bean.IntegralBean;

import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;

/**
 * 积分商品仓库
 */
public class IntegralSpuRepository {
    /**
     * 获取积分商品列表
     */
    public static Observable<MapBean> loadSpuList(final String catTopId, final int page, final int size) {
        return Observable.create(new Observable.OnSubscribe<MapBean>() {
            @Override
            public void call(Subscriber<? super MapBean> subscriber) {
                Map map = new HashMap();
                // page and size go out as decimal strings, e.g. page 2 and size 20 become "2" and
                // "20".
                map.put("page", page + "");
                map.put("size", size + "");
                map.put("cat_topid", catTopId);
                MapBean mapBean = BSNetEngine.doSignedRequest(BSNetEngine.HttpMethod.GET, ApiUrls.getURL("integralmall/spu_list"), map);
                JSONObject jsonObject = mapBean.popJson();
                // A missing body or a missing data object falls back to an empty JSONObject, so
                // parsing starts from "{}" instead of failing.
                if (jsonObject == null) {
                    jsonObject = new JSONObject();
                }
                JSONObject data = jsonObject.optJSONObject("data");
                if (data == null) data = new JSONObject();
                IntegralBean integralBean = JSON.parseObject(data.toString(), IntegralBean.class);
                mapBean.put("data", integralBean);
                // Emits one item, then completes.
                subscriber.onNext(mapBean);
                subscriber.onCompleted();
            }
        });
    }
}
