/*
 * Loads the category list lazily, sending a signed GET each time the Observable is subscribed. The
 * request sets "is_not_class" and "is_goods_num" to "1". The response JSON's "data" array is
 * parsed into GoodsCategoryBean objects and stored back into the same MapBean under "data". That
 * MapBean is emitted once, and the Observable then completes.
 */
package net.dravoza.business.category.model;

import com.base.app.MapBean;

import java.util.HashMap;
import java.util.Map;

import net.dravoza.business.api.ApiUrls;
import net.dravoza.business.category.model.bean.GoodsCategoryBean;
import net.dravoza.business.common.net.BSNetEngine;

import org.json.JSONArray;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;

public class CategoryListApi {
    public static Observable<MapBean> loadCategoryList() {
        return Observable.create(new Observable.OnSubscribe<MapBean>() {

            @Override
            public void call(Subscriber<? super MapBean> subscriber) {
                Map<String, String> params = new HashMap<>();
                params.put("is_not_class", "1");
                params.put("is_goods_num", "1");
                MapBean result = BSNetEngine.doSignedRequest(BSNetEngine.HttpMethod.GET, ApiUrls.getURL("goodscategory/list"), params);
                JSONObject jsonObject = result.popJson();
                // A missing body or missing "data" array falls through to an empty JSONArray, so
                // subscribers get an empty list under "data" rather than null.
                if (jsonObject == null) {
                    jsonObject = new JSONObject();
                }
                JSONArray array = jsonObject.optJSONArray("data");
                if (array == null) {
                    array = new JSONArray();
                }
                // The array is serialised from org.json and reparsed with fastjson to map each
                // element onto GoodsCategoryBean fields.
                result.put("data", com.alibaba.fastjson.JSONArray.parseArray(array.toString(), GoodsCategoryBean.class));
                subscriber.onNext(result);
                subscriber.onCompleted();
            }
        });
    }
}
