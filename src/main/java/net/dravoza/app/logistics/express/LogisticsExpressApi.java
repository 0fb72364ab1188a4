/*
 * Fetches tracking data for one order with a blocking GET to "order/express" and returns the
 * MapBean the network engine produced. On code "1000" with a "data" object present, a
 * LogisticsBean parsed from that object is stored back into the bean under "data", so callers read
 * the parsed form rather than raw JSON.
 */
package net.dravoza.app.logistics.express;

import com.base.app.AppEngine;
import com.base.app.MapBean;
import com.base.app.utils.DateUtils;
import com.base.app.utils.AppUtils;

import java.util.HashMap;
import java.util.Map;

import net.dravoza.app.common.net.DravozaNetEngine;
import net.dravoza.app.constant.HGUrl;
import net.dravoza.app.login.account.UserStorage;
import net.dravoza.app.logistics.bean.LogisticsBean;

import org.json.JSONObject;

/**
 * 物流查询的API
 * 专门用于查询物流
 */
public class LogisticsExpressApi {
    /**
     * 通过订单号查询物流信息
     *
     * @param orderNo 订单号
     */
    public static MapBean queryExpress(String orderNo) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("order_no", orderNo);
        params.put("app_version", AppUtils.getVersionName());
        params.put("uid", UserStorage.getInstance(AppEngine.getApplication()).getUid());
        params.put("request_time", DateUtils.getCurrentTimeString());
        MapBean mapBean = DravozaNetEngine.doRequestWithCommonParams(DravozaNetEngine.HttpMethod.GET, HGUrl.getURL("order/express"), params);
        try {
            JSONObject jsonObject = mapBean.popJson();
            // Only code "1000" counts as success; on any other code the bean comes back without a
            // "data" entry.
            if ("1000".equals(mapBean.getCode())) {
                JSONObject data = jsonObject.optJSONObject("data");
                if (data != null) {
                    mapBean.put("data", new LogisticsBean(data));
                }
            }
        } catch (Exception e) {
            // A parsing failure is only logged, so the caller still gets the bean with its code
            // and no parsed "data".
            e.printStackTrace();
        }
        return mapBean;
    }
}
