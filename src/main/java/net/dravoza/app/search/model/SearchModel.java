/*
 * Builds a lazy RxJava search request for goods. On subscription it sends a GET with paging, sort,
 * category-level, app-version and user-level parameters. It then parses the response's "data"
 * object into a SearchResultListBean and applies GoodsFlagDecorator with the caller's flags. It
 * emits the same MapBean with that bean stored back under "data" and completes. No scheduler is
 * set here, so the request runs on whatever thread the subscription happens on.
 */
package net.dravoza.app.search.model;

import com.alibaba.fastjson.JSON;
import com.base.app.AppEngine;
import com.base.app.MapBean;
import com.base.app.utils.AppUtils;

import java.util.HashMap;
import java.util.Map;

import net.dravoza.app.common.net.DravozaNetEngine;
import net.dravoza.app.constant.HGUrl;
import net.dravoza.app.goodlist.model.GoodsFlagDecorator;
import net.dravoza.app.login.account.UserStorage;
import net.dravoza.app.search.model.bean.SearchResultListBean;

import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;

public class SearchModel {
    public static Observable<MapBean> searchGoods(final String keyword, final String sort, final String order, final int page, final int size,
                                                  final int flags, final String cateLevel) {
        // All work sits inside call, so each new subscription issues a fresh request rather than
        // replaying an earlier result.
        return Observable.create(new Observable.OnSubscribe<MapBean>() {
            @Override
            public void call(Subscriber<? super MapBean> subscriber) {
                Map<String, String> params = new HashMap<>();
                params.put("page", page + "");
                params.put("size", size + "");
                params.put("keyword", keyword);
                params.put("msort", sort);
                params.put("order", order);
                params.put("cate_level", cateLevel);
                params.put("app_version", AppUtils.getVersionName());
                params.put("user_level", "" + UserStorage.getInstance(AppEngine.getApplication()).getUser_level());

                MapBean resultBean = DravozaNetEngine.doRequestWithCommonParams(DravozaNetEngine.HttpMethod.GET, HGUrl.getURL("goods/search"), params);
                JSONObject json = resultBean.popJson();
                // A missing body or missing "data" object falls back to an empty JSON object, so
                // fastjson parses "{}" into a bean holding only default values.
                JSONObject dataJson = json == null ? new JSONObject() : json;
                JSONObject goodsJson = dataJson.optJSONObject("data");
                SearchResultListBean listBean = JSON.parseObject(goodsJson == null ? new JSONObject().toString() : goodsJson.toString(), SearchResultListBean.class);
                listBean = GoodsFlagDecorator.decorateFlags(listBean, flags);
                // Overwrites the raw payload under "data" with the typed, decorated bean;
                // subscribers read the result list from this key.
                resultBean.put("data",listBean);

                subscriber.onNext(resultBean);
                subscriber.onCompleted();
            }
        });
    }
}
