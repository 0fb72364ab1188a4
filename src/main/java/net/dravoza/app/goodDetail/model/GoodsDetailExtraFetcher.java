/*
 * Loads extra, live data for one product: on each subscription it POSTs the goods id, the activity
 * id and the stored user level to goods/extra_actual_data. It parses the response's data object
 * into a GoodsDetailExtraBean with fastjson, puts that bean back into the same MapBean under
 * "data" and emits it once.
 */
package net.dravoza.app.goodDetail.model;

import com.alibaba.fastjson.JSON;
import com.base.app.AppEngine;
import com.base.app.MapBean;

import java.util.HashMap;
import java.util.Map;

import net.dravoza.app.common.net.DravozaNetEngine;
import net.dravoza.app.constant.HGUrl;
import net.dravoza.app.goodDetail.model.bean.GoodsDetailExtraBean;
import net.dravoza.app.login.account.UserStorage;

import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;

/**
 * 获取商品信息
 */

public class GoodsDetailExtraFetcher {

    public static Observable<MapBean> fetchGoodsDetailExtra(final String goodsId, final String activityId) {
        return Observable.create(new Observable.OnSubscribe<MapBean>() {
            @Override
            public void call(Subscriber<? super MapBean> observer) {
                Map<String, String> params = new HashMap<String, String>();
                params.put("goods_id", goodsId);
                params.put("activity_id", activityId);
                // The user level is turned into its string form by concatenation.
                params.put("user_level", UserStorage.getInstance(AppEngine.getApplication()).getUser_level() + "");
                MapBean result = DravozaNetEngine.doRequestWithCommonParams(DravozaNetEngine.HttpMethod.POST, HGUrl.getURL("goods/extra_actual_data"), params);
                JSONObject resultJSON = result.popJson();
                // A missing response body or data object falls back to an empty JSON object, so
                // parsing still yields a bean with its field defaults.
                if (resultJSON == null) resultJSON = new JSONObject();
                JSONObject dataJSON = resultJSON.optJSONObject("data");
                if (dataJSON == null) dataJSON = new JSONObject();
                GoodsDetailExtraBean entity = JSON.parseObject(dataJSON.toString(), GoodsDetailExtraBean.class);
                result.put("data", entity);
                observer.onNext(result);
                observer.onCompleted();
            }
        });
    }

}
