/*
 * Wraps a GET for the goods category list in an Observable that runs on each subscription. The
 * response's "data" object is parsed into a GoodsCategoryListBean, stored in the MapBean under
 * "data", emitted once, and then completed, with no flag decoration.
 */
package net.dravoza.app.goodlist.model;

import com.alibaba.fastjson.JSON;
import com.base.app.MapBean;

import java.util.HashMap;

import net.dravoza.app.common.net.DravozaNetEngine;
import net.dravoza.app.constant.HGUrl;
import net.dravoza.app.goodlist.model.bean.GoodsCategoryListBean;

import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;

public class GoodsCategoryModel {

    public static Observable<MapBean> loadGoodsCategories() {
        return Observable.create(new Observable.OnSubscribe<MapBean>() {
            @Override
            public void call(Subscriber<? super MapBean> subscriber) {
                // No request-specific parameters are sent for this call.
                HashMap<String, String> param = new HashMap<>();
                MapBean resultMap = DravozaNetEngine.doRequestWithCommonParams(DravozaNetEngine.HttpMethod.GET, HGUrl.getURL("goodsCategory/list"), param);
                JSONObject data = resultMap.popJson();
                // A null body, and then a missing "data" key, each fall back to an empty object so
                // the parse input is at least "{}".
                if (data == null) {
                    data = new JSONObject();
                }
                data = data.optJSONObject("data");
                if (data == null) {
                    data = new JSONObject();
                }
                GoodsCategoryListBean listBean = JSON.parseObject(data.toString(), GoodsCategoryListBean.class);
                resultMap.put("data", listBean);
                subscriber.onNext(resultMap);
                subscriber.onCompleted();
            }
        });
    }
}
