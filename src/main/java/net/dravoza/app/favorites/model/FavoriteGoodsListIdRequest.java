/*
 * Each subscription POSTs an empty parameter map to favorite/goods_list_id and converts the
 * response's data object into a FavoriteGoodsListIdBean. The bean is stored back in the MapBean
 * under "data", and that MapBean is emitted once.
 */
package net.dravoza.app.favorites.model;

import com.alibaba.fastjson.JSON;
import com.base.app.MapBean;

import java.util.HashMap;
import java.util.Map;

import net.dravoza.app.common.net.DravozaNetEngine;
import net.dravoza.app.constant.HGUrl;
import net.dravoza.app.favorites.model.bean.FavoriteGoodsListIdBean;

import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;

public class FavoriteGoodsListIdRequest {

    public static Observable<MapBean> fetchGoodsListIds() {
        return Observable.create(new Observable.OnSubscribe<MapBean>() {
            @Override
            public void call(Subscriber<? super MapBean> subscriber) {
                Map params = new HashMap();
                MapBean mapBean = DravozaNetEngine.doRequestWithCommonParams(DravozaNetEngine.HttpMethod.POST, HGUrl.getURL("favorite/goods_list_id"), params);
                JSONObject jsonObject = mapBean.popJson();
                // A null body or a missing data object is replaced by an empty JSONObject. Parsing
                // then sees "{}" and yields a bean whose goods_id_list keeps its default empty
                // string, instead of failing.
                if(jsonObject == null) {
                    jsonObject = new JSONObject();
                }
                JSONObject data = jsonObject.optJSONObject("data");
                if(data == null) {
                    data = new JSONObject();
                }
                FavoriteGoodsListIdBean bean = JSON.parseObject(data.toString(), FavoriteGoodsListIdBean.class);
                mapBean.put("data", bean);
                subscriber.onNext(mapBean);
                subscriber.onCompleted();
            }
        });
    }
}
