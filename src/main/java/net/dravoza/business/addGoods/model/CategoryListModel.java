/*
 * Fetches the seller's goods categories as a cold Observable. On subscription it posts a signed
 * request, turns the response's data array into ChoiceClassifyBean objects, and swaps them into
 * the MapBean under "data". It then emits that one MapBean and completes.
 */
package net.dravoza.business.addGoods.model;

import com.alibaba.fastjson.JSON;
import com.base.app.AppEngine;
import com.base.app.MapBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.dravoza.business.addGoods.model.bean.ChoiceClassifyBean;
import net.dravoza.business.api.ApiUrls;
import net.dravoza.business.common.net.BSNetEngine;
import net.dravoza.business.login.session.SellerSession;

import org.json.JSONArray;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;

public class CategoryListModel {
    public static Observable<MapBean> listCategories(final int isNotClass, final int isGoodsNum){
        return Observable.create(new Observable.OnSubscribe<MapBean>() {
            @Override
            public void call(Subscriber<? super MapBean> subscriber) {
                Map<String,String> params = new HashMap<>();
                // The two int flags go out as decimal strings, so 1 becomes "1"; the seller and
                // store ids come from the current SellerSession.
                params.put("is_not_class", String.valueOf(isNotClass));
                params.put("is_goods_num", String.valueOf(isGoodsNum));
                params.put("seller_id",SellerSession.getInstance(AppEngine.getApplication()).getSellerId());
                params.put("store_id",SellerSession.getInstance(AppEngine.getApplication()).getStoreId());
                MapBean mapBean = BSNetEngine.doSignedRequest(BSNetEngine.HttpMethod.POST, ApiUrls.getURL("goodscategory/list"),params);
                JSONObject jsonObject = mapBean.popJson();
                // A missing body or a missing data array falls back to an empty JSON value.
                // parseArray then gets "[]", so subscribers receive an empty list instead of null.
                jsonObject = jsonObject != null ? jsonObject : new JSONObject();
                JSONArray data = jsonObject.optJSONArray("data");
                data = data != null ? data : new JSONArray();
                List<ChoiceClassifyBean> categoryList = JSON.parseArray(data.toString(),ChoiceClassifyBean.class);
                mapBean.put("data",categoryList);
                subscriber.onNext(mapBean);
                subscriber.onCompleted();
            }
        });
    }

}
