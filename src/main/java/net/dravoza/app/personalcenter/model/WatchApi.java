/*
 * Both methods share one pattern. Each POSTs to "fans/my_watch" or "fans/vip_watch", takes the
 * response's inner "data" object, parses it with fastjson into a bean, and stores that bean back
 * under "data" in the emitted MapBean. getMyWatch sends no parameters of its own, while
 * getVipWatch sends the given vip_uid. The two methods put different bean types under "data", so
 * callers must cast accordingly.
 */
package net.dravoza.app.personalcenter.model;

import com.alibaba.fastjson.JSON;
import com.base.app.MapBean;

import java.util.HashMap;
import java.util.Map;

import net.dravoza.app.common.net.DravozaNetEngine;
import net.dravoza.app.constant.HGUrl;
import net.dravoza.app.personalcenter.model.bean.UserLoginCouponBean;
import net.dravoza.app.personalcenter.model.bean.UserReferenceBean;

import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;

public class WatchApi {
    public static Observable<MapBean> getMyWatch(){
        return Observable.create(new Observable.OnSubscribe<MapBean>() {
            @Override
            public void call(Subscriber<? super MapBean> subscriber) {
                HashMap<String, String> params = new HashMap<>();

                MapBean data = DravozaNetEngine.doRequestWithCommonParams(DravozaNetEngine.HttpMethod.POST,
                        HGUrl.getURL("fans/my_watch"), params);

                // A null body or a non-object "data" field falls back to an empty JSONObject. The
                // parser always gets text, and "data" is always a UserReferenceBean.
                JSONObject json = data.popJson();
                if(json == null) json = new JSONObject();
                json = json.optJSONObject("data");
                if(json == null) json = new JSONObject();
                UserReferenceBean o = JSON.parseObject(json.toString(), UserReferenceBean.class);
                data.put("data",o);

                subscriber.onNext(data);
                subscriber.onCompleted();
            }
        });
    }
    public static Observable<MapBean> getVipWatch(final String vipUid){
        return Observable.create(new Observable.OnSubscribe<MapBean>() {
            @Override
            public void call(Subscriber<? super MapBean> subscriber) {
                Map<String, String> params = new HashMap<>();
                // vip_uid is captured when getVipWatch is called and reused on every subscription.
                params.put("vip_uid", vipUid);

                MapBean data = DravozaNetEngine.doRequestWithCommonParams(DravozaNetEngine.HttpMethod.POST,
                        HGUrl.getURL("fans/vip_watch"), params);

                JSONObject json = data.popJson();
                if(json == null) json = new JSONObject();
                json = json.optJSONObject("data");
                if(json == null) json = new JSONObject();
                // This endpoint's payload is read as a UserLoginCouponBean, not the
                // UserReferenceBean used by getMyWatch.
                UserLoginCouponBean o = JSON.parseObject(json.toString(), UserLoginCouponBean.class);
                data.put("data",o);

                subscriber.onNext(data);
                subscriber.onCompleted();
            }
        });
    }
}
