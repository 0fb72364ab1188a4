/*
 * Loads a product's SKUs with a GET to goods/sku, parses them into an SKUInfoBean and adds lookup
 * maps that find SKUs by either attribute id, av_zid or av_fid. The first loop picks the keys and
 * fills allSkuMap. The next two loops fill the per-key lists, so they must run after it. The bean,
 * with its maps set, is emitted under "data" of the response MapBean.
 */
package net.dravoza.app.goodDetail.model;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.base.app.MapBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.dravoza.app.common.net.DravozaNetEngine;
import net.dravoza.app.constant.HGUrl;
import net.dravoza.app.goodDetail.model.bean.SKUInfoBean;

import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;

/**
 * SKU信息
 */

public class SkuInfoFetcher {

    public static Observable<MapBean> fetchSkuInfo(final String goodsId, final String activityId) {
        return Observable.create(new Observable.OnSubscribe<MapBean>() {
            @Override
            public void call(Subscriber<? super MapBean> observer) {
                Map<String, String> params = new HashMap<String, String>();
                params.put("goods_id", goodsId);
                params.put("activity_id", activityId);
                MapBean result = DravozaNetEngine.doRequestWithCommonParams(DravozaNetEngine.HttpMethod.GET, HGUrl.getURL("goods/sku"), params);
                JSONObject resultJSON = result.popJson();
                if (resultJSON == null) resultJSON = new JSONObject();
                JSONObject dataJSON = resultJSON.optJSONObject("data");
                if (dataJSON == null) dataJSON = new JSONObject();
                SKUInfoBean entity = JSON.parseObject(dataJSON.toString(), SKUInfoBean.class);

                // favllValueMap is keyed by av_zid and zavAllValueMap by av_fid. For SKUs (z1,f1),
                // (z1,f2), (z2,f1) with both names set: zavNameMap {z1: sku0, z2: sku2},
                // favNameMap {f1: sku0, f2: sku1}, favllValueMap {z1: [sku0, sku1], z2: [sku2]},
                // zavAllValueMap {f1: [sku0, sku2], f2: [sku1]}.
                HashMap<String, SKUInfoBean.SkuBean> zavNameMap = new HashMap<String, SKUInfoBean.SkuBean>();
                HashMap<String, SKUInfoBean.SkuBean> favNameMap = new HashMap<String, SKUInfoBean.SkuBean>();
                HashMap<String, List<SKUInfoBean.SkuBean>> zavAllValueMap = new HashMap<String, List<SKUInfoBean.SkuBean>>();
                HashMap<String, List<SKUInfoBean.SkuBean>> favllValueMap = new HashMap<String, List<SKUInfoBean.SkuBean>>();
                HashMap<String, SKUInfoBean.SkuBean> allSkuMap = new HashMap<String, SKUInfoBean.SkuBean>();

                String zav_name = entity.getInfo().getZav_name();
                String fav_name = entity.getInfo().getFav_name();
                // An empty or null attribute name leaves that attribute's name map and value-list
                // map empty, while allSkuMap is filled either way.
                final boolean hasZavName = !TextUtils.isEmpty(zav_name);
                final boolean hasFavName = !TextUtils.isEmpty(fav_name);

                for (int i = 0; i < entity.getSku().size(); i++) {
                    // Only the first SKU seen for each id is kept as that id's representative, and
                    // an empty list is opened for the id at the same time.
                    if (hasZavName && !zavNameMap.containsKey(entity.getSku().get(i).getAv_zid())) {
                        zavNameMap.put(entity.getSku().get(i).getAv_zid(), entity.getSku().get(i));
                        favllValueMap.put(entity.getSku().get(i).getAv_zid(), new ArrayList<SKUInfoBean.SkuBean>());
                    }
                    if (hasFavName && !favNameMap.containsKey(entity.getSku().get(i).getAv_fid())) {
                        favNameMap.put(entity.getSku().get(i).getAv_fid(), entity.getSku().get(i));
                        zavAllValueMap.put(entity.getSku().get(i).getAv_fid(), new ArrayList<SKUInfoBean.SkuBean>());
                    }

                    // The key joins the two ids with "_", so ids "12","3" and "1","23" stay apart
                    // ("12_3", "1_23"); a later SKU with the same key replaces an earlier one.
                    allSkuMap.put(entity.getSku().get(i).getAv_zid() + "_" + entity.getSku().get(i).getAv_fid(), entity.getSku().get(i));
                }

                // Collects every SKU that carries each av_fid, in the order of the SKU list; this
                // rescans all SKUs for each key.
                for (String av_fid : zavAllValueMap.keySet()) {
                    for (int i = 0; i < entity.getSku().size(); i++) {
                        if (av_fid.equals(entity.getSku().get(i).getAv_fid())) {
                            zavAllValueMap.get(av_fid).add(entity.getSku().get(i));
                        }
                    }
                }

                // Collects every SKU that carries each av_zid, also in list order.
                for (String av_zid : favllValueMap.keySet()) {
                    for (int i = 0; i < entity.getSku().size(); i++) {
                        if (av_zid.equals(entity.getSku().get(i).getAv_zid())) {
                            favllValueMap.get(av_zid).add(entity.getSku().get(i));
                        }
                    }
                }

                entity.setZavNameMap(zavNameMap);
                entity.setFavNameMap(favNameMap);
                entity.setFavllValueMap(favllValueMap);
                entity.setZavAllValueMap(zavAllValueMap);
                entity.setAllSkuMap(allSkuMap);

                result.put("data", entity);
                observer.onNext(result);
                observer.onCompleted();
            }
        });
    }

}
