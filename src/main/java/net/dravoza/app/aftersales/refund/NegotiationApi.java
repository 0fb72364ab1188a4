/*
 * Fetches one page of negotiation history for a return order, adding the current user's uid, the
 * app version name and a request timestamp to the query before the GET. The data object of the
 * response is wrapped in an AftersalesNegotiationBean and stored back under data in the same
 * MapBean.
 */
package net.dravoza.app.aftersales.refund;

import com.base.app.AppEngine;
import com.base.app.MapBean;
import com.base.app.utils.AppUtils;
import com.base.app.utils.DateUtils;

import java.util.HashMap;
import java.util.Map;

import net.dravoza.app.aftersales.bean.AftersalesNegotiationBean;
import net.dravoza.app.common.net.DravozaNetEngine;
import net.dravoza.app.constant.HGUrl;
import net.dravoza.app.login.account.UserStorage;

import org.json.JSONObject;

public class NegotiationApi {

    /**
     * 获取协商历史
     */
    public static MapBean fetchNegotiation(String boid, String page) {
        Map<String, String> params = new HashMap<>();
        params.put("boid", boid);
        params.put("page", page);
        params.put("uid", UserStorage.getInstance(AppEngine.getApplication()).getUid());
        params.put("app_version", AppUtils.getVersionName());
        params.put("request_time", DateUtils.getCurrentTimeString());
        MapBean mapBean = DravozaNetEngine.doRequestWithCommonParams(
                DravozaNetEngine.HttpMethod.GET, HGUrl.getURL("refund/negotiation"), params);
        try {
            // getJSONObject throws when data is missing or not an object, so that case ends in the
            // catch below and the MapBean is returned without a bean.
            JSONObject data = mapBean.popJson().getJSONObject("data");
            if (data != null) {
                AftersalesNegotiationBean negotiationBean = new AftersalesNegotiationBean(data);
                mapBean.put("data", negotiationBean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mapBean;
    }
}
