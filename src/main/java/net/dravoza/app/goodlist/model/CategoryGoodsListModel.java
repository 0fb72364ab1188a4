/*
 * Wraps a paged GET for goods in one category in an Observable that does the request on each
 * subscription. The response's "data" object is parsed into a GoodsChannelBean, run through
 * GoodsFlagDecorator, and emitted inside the MapBean under "data", followed by completion. The
 * network call runs on whatever thread subscribes.
 */
package net.dravoza.app.goodlist.model;

import com.alibaba.fastjson.JSON;
import com.base.app.MapBean;

import java.util.HashMap;
import java.util.Map;

import net.dravoza.app.common.net.DravozaNetEngine;
import net.dravoza.app.constant.HGUrl;
import net.dravoza.app.goodlist.model.bean.GoodsChannelBean;

import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;

public class CategoryGoodsListModel {

    public static Observable<MapBean> loadCategoryGoods(final String categoryId, final int page, final int size, final int position) {
        return Observable.create(new Observable.OnSubscribe<MapBean>() {
            @Override
            public void call(Subscriber<? super MapBean> subscriber) {
                Map param = new HashMap();
                param.put("page", page + "");
                param.put("size", size + "");
                // Concatenating with "" turns a null categoryId into the text "null".
                param.put("cate1_id", categoryId + "");
                MapBean mapBean = DravozaNetEngine.doRequestWithCommonParams(DravozaNetEngine.HttpMethod.GET, HGUrl.getURL("goods/list"), param);
                JSONObject jsonObject = mapBean.popJson();
                // A missing body or a missing "data" object falls back to an empty JSONObject, so
                // parsing always receives at least "{}".
                if (jsonObject == null) {
                    jsonObject = new JSONObject();
                }
                jsonObject = jsonObject.optJSONObject("data");
                if (jsonObject == null) {
                    jsonObject = new JSONObject();
                }
                GoodsChannelBean channelBean = JSON.parseObject(jsonObject.toString(), GoodsChannelBean.class);
                // position sets the starting left/right parity for level type 5 items.
                channelBean = GoodsFlagDecorator.decorateFlags(channelBean, position);
                mapBean.put("data", channelBean);
                subscriber.onNext(mapBean);
                subscriber.onCompleted();
            }
        });
    }
}
