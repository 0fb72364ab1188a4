/*
 * Builds an Observable that, on subscription, requests the category list and emits the response
 * MapBean with its "data" entry parsed into a CategoryBean.
 */
package net.dravoza.app.category.model;

import com.alibaba.fastjson.JSON;
import com.base.app.MapBean;

import java.util.HashMap;

import net.dravoza.app.category.model.bean.CategoryBean;
import net.dravoza.app.common.net.DravozaNetEngine;
import net.dravoza.app.constant.HGUrl;

import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;

/**
 * 分类列表Api
 */
public class CategoryListApi {

    public static Observable<MapBean> fetchCategoryList() {
        return Observable.create(new Observable.OnSubscribe<MapBean>() {
            @Override
            public void call(Subscriber<? super MapBean> subscriber) {
                // No request-specific parameters are sent.
                HashMap<String, String> params = new HashMap<>();

                MapBean mapBean = DravozaNetEngine.doRequestWithCommonParams(DravozaNetEngine.HttpMethod.GET, HGUrl.getURL("category/list"), params);
                JSONObject respData = mapBean.popJson();
                // A null body or missing data object becomes an empty JSON object, so subscribers
                // get a CategoryBean under "data" rather than null, followed by completion.
                if(respData == null)
                    respData = new JSONObject();
                JSONObject jsonObject = respData.optJSONObject("data");
                if (jsonObject == null)
                    jsonObject = new JSONObject();
                mapBean.put("data", JSON.parseObject(jsonObject.toString(), CategoryBean.class));
                subscriber.onNext(mapBean);
                subscriber.onCompleted();
            }
        });
    }
}
