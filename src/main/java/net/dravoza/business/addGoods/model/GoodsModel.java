/*
 * Wraps the goods endpoints used to add or edit a product. Each is a cold Observable that sends
 * one signed POST on subscription, emits the resulting MapBean and completes. The two read calls,
 * barcode scan and detail fetch, replace the response's "data" with a typed bean parsed by
 * fastjson. The two write calls, add and edit, emit the response untouched. All but scanBarcode
 * add the seller and store ids from SellerSession.
 */
package net.dravoza.business.addGoods.model;

import com.alibaba.fastjson.JSON;
import com.base.app.AppEngine;
import com.base.app.MapBean;

import java.util.HashMap;
import java.util.Map;

import net.dravoza.business.addGoods.model.bean.EditGoodsBean;
import net.dravoza.business.addGoods.model.bean.EditGoodsInfoBean;
import net.dravoza.business.api.ApiUrls;
import net.dravoza.business.common.net.BSNetEngine;
import net.dravoza.business.login.session.SellerSession;

import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;

public class GoodsModel {

    /**
     * Only the barcode is sent, without seller or store ids, and the result is parsed into an
     * EditGoodsBean.
     */
    public static Observable<MapBean> scanBarcode(final String barcode){
        return Observable.create(new Observable.OnSubscribe<MapBean>() {
            @Override
            public void call(Subscriber<? super MapBean> subscriber) {
                Map<String,String> params = new HashMap<>();
                params.put("barcode",barcode);
                MapBean mapBean = BSNetEngine.doSignedRequest(BSNetEngine.HttpMethod.POST, ApiUrls.getURL("goods/scan_barcode"),params);
                JSONObject jsonObject = mapBean.popJson();
                // When the body or its data object is absent, "{}" is parsed instead, so
                // subscribers get an EditGoodsBean with default field values rather than null.
                jsonObject = jsonObject != null ? jsonObject : new JSONObject();
                JSONObject data = jsonObject.optJSONObject("data");
                data = data != null ? data : new JSONObject();
                EditGoodsBean editGoodsBean = JSON.parseObject(data.toString(),EditGoodsBean.class);
                mapBean.put("data",editGoodsBean);
                subscriber.onNext(mapBean);
                subscriber.onCompleted();
            }
        });
    }

    /**
     * Loads one product by id for editing. is_not_sku is fixed at "1", and the data object becomes
     * an EditGoodsInfoBean with the same empty-object fallback as scanBarcode.
     */
    public static Observable<MapBean> fetchDetail(final String goodsId){
        return Observable.create(new Observable.OnSubscribe<MapBean>() {
            @Override
            public void call(Subscriber<? super MapBean> subscriber) {
                Map<String,String> params = new HashMap<>();
                params.put("g_id",goodsId);
                params.put("seller_id",SellerSession.getInstance(AppEngine.getApplication()).getSellerId());
                params.put("store_id",SellerSession.getInstance(AppEngine.getApplication()).getStoreId());
                params.put("g_id",goodsId);
                params.put("is_not_sku","1");
                MapBean mapBean = BSNetEngine.doSignedRequest(BSNetEngine.HttpMethod.POST, ApiUrls.getURL("goods/app_detail"),params);
                JSONObject jsonObject = mapBean.popJson();
                jsonObject = jsonObject != null ? jsonObject : new JSONObject();
                JSONObject data = jsonObject.optJSONObject("data");
                data = data != null ? data : new JSONObject();
                EditGoodsInfoBean editGoodsInfoBean = JSON.parseObject(data.toString(),EditGoodsInfoBean.class);
                mapBean.put("data",editGoodsInfoBean);
                subscriber.onNext(mapBean);
                subscriber.onCompleted();
            }
        });
    }

    /**
     * pic and skuInfo are passed on as already-built strings; cat_topid is turned into its decimal
     * text, so 12 is sent as "12".
     */
    public static Observable<MapBean> addGoods(final String title,final String pic,final String skuInfo,final int cat_topid){
        return Observable.create(new Observable.OnSubscribe<MapBean>() {
            @Override
            public void call(Subscriber<? super MapBean> subscriber) {
                Map<String,String> params = new HashMap<>();
                params.put("seller_id",SellerSession.getInstance(AppEngine.getApplication()).getSellerId());
                params.put("store_id",SellerSession.getInstance(AppEngine.getApplication()).getStoreId());
                params.put("title",title);
                params.put("pic",pic);
                params.put("sku_info",skuInfo);
                params.put("cat_topid",String.valueOf(cat_topid));

                MapBean mapBean = BSNetEngine.doSignedRequest(BSNetEngine.HttpMethod.POST, ApiUrls.getURL("goods/add"),params);
                // The response is emitted as is, so the subscriber must read from the MapBean
                // whether the add succeeded.
                subscriber.onNext(mapBean);
                subscriber.onCompleted();
            }
        });
    }

    /**
     * Takes the same parameters as addGoods plus g_id, which picks the product to update, and
     * posts to goods/edit instead of goods/add.
     */
    public static Observable<MapBean> editGoods(final String gId,final String title,final String pic,final String skuInfo,final int cat_topid){
        return Observable.create(new Observable.OnSubscribe<MapBean>() {
            @Override
            public void call(Subscriber<? super MapBean> subscriber) {
                Map<String,String> params = new HashMap<>();
                params.put("seller_id",SellerSession.getInstance(AppEngine.getApplication()).getSellerId());
                params.put("store_id",SellerSession.getInstance(AppEngine.getApplication()).getStoreId());
                params.put("g_id",gId);
                params.put("title",title);
                params.put("pic",pic);
                params.put("sku_info",skuInfo);
                params.put("cat_topid",String.valueOf(cat_topid));

                MapBean mapBean = BSNetEngine.doSignedRequest(BSNetEngine.HttpMethod.POST, ApiUrls.getURL("goods/edit"),params);
                subscriber.onNext(mapBean);
                subscriber.onCompleted();
            }
        });
    }

}
