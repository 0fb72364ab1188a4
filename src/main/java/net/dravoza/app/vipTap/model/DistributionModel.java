/*
 * Posts to the distribution index and turns the response's data object into a VIPTabBean. The bean
 * is stored back into the same MapBean, which a cold Observable emits once before completing.
 */
package net.dravoza.app.vipTap.model;

import com.alibaba.fastjson.JSON;
import com.base.app.MapBean;

import java.util.HashMap;

import net.dravoza.app.common.net.DravozaNetEngine;
import net.dravoza.app.constant.HGUrl;
import net.dravoza.app.vipTap.model.bean.VIPTabBean;

import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;

public class DistributionModel {
    public static Observable<MapBean> getDistributionIndex(){
        return Observable.create(new Observable.OnSubscribe<MapBean>() {
            @Override
            public void call(Subscriber<? super MapBean> subscriber) {
                HashMap<String,String> mapData = new HashMap<>();
                MapBean mapBean = DravozaNetEngine.doRequestWithCommonParams(DravozaNetEngine.HttpMethod.POST, HGUrl.getURL("distribution/index"), mapData);
                JSONObject jsonData = mapBean.popJson();
                // A missing body or a missing data field falls back to an empty JSONObject. In
                // that case fastjson parses "{}" and yields a bean with default fields instead of
                // failing.
                JSONObject dataJson = (jsonData == null ? new JSONObject() : jsonData).optJSONObject("data");
                VIPTabBean tabBean = JSON.parseObject((dataJson == null ? new JSONObject() : dataJson).toString(),VIPTabBean.class);
                // Callers read the parsed bean from the data key of the emitted MapBean.
                mapBean.put("data",tabBean);
                subscriber.onNext(mapBean);
                subscriber.onCompleted();

            }
        });

    }
}
