/*
 * Adds a SKU of a goods item to the cart. addToCart returns an RxJava Observable that, for each
 * subscriber, POSTs sku_id, goods_id, code and num to the cart/add endpoint. It parses the
 * response's "data" object into an SCBaseResultBean, puts it under "data" in the MapBean, and
 * emits that MapBean once before completing.
 */
package net.dravoza.app.shoppingcart.model;

import com.alibaba.fastjson.JSON;
import com.base.app.MapBean;

import java.util.HashMap;
import java.util.Map;

import net.dravoza.app.common.net.DravozaNetEngine;
import net.dravoza.app.constant.HGUrl;
import net.dravoza.app.shoppingcart.model.bean.SCBaseResultBean;

import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;

public class ShoppingCartAddData {
    public static Observable<MapBean> addToCart(final String skuId,final String goodsId,final String num,final String code){
        return Observable.create(new Observable.OnSubscribe<MapBean>() {
            @Override
            public void call(Subscriber<? super MapBean> subscriber) {
                Map<String,String> stringStringMap=new HashMap<>();
                stringStringMap.put("sku_id",skuId);
                stringStringMap.put("goods_id",goodsId);
                stringStringMap.put("code",code);
                stringStringMap.put("num",num);
                MapBean mapBean=DravozaNetEngine.doRequestWithCommonParams(DravozaNetEngine.HttpMethod.POST, HGUrl.getURL("cart/add"),stringStringMap);
                JSONObject jo = mapBean.popJson();
                // A null body and a missing "data" object both fall back to an empty object, so
                // parseObject receives "{}" and yields a bean with default fields rather than
                // null.
                if(jo==null)jo=new JSONObject();
                jo = jo.optJSONObject("data");
                if(jo==null)jo=new JSONObject();
                SCBaseResultBean scBaseResultBean = JSON.parseObject(jo.toString(),SCBaseResultBean.class);
                mapBean.put("data",scBaseResultBean);
                subscriber.onNext(mapBean);
                subscriber.onCompleted();
            }
        });
    }
}
