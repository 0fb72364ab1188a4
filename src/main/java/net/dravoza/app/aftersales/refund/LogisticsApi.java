/*
 * Talks to the two return-shipping endpoints of the refund service through DravozaNetEngine, and
 * each call returns the MapBean the engine builds. The company lookup takes no arguments and swaps
 * the raw data array in the response for a list of AftersalesExpressListBean. The delivery
 * submission posts the return order id, carrier and tracking code, and returns the response
 * without further processing.
 */
package net.dravoza.app.aftersales.refund;

import com.alibaba.fastjson.JSON;
import com.base.app.MapBean;
import com.base.app.utils.AppUtils;
import com.base.app.utils.DateUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.dravoza.app.aftersales.bean.AftersalesExpressListBean;
import net.dravoza.app.common.net.DravozaNetEngine;
import net.dravoza.app.constant.HGUrl;

import org.json.JSONArray;

/**
 * 退货物流处理
 */

public class LogisticsApi {

    /**
     * 获取物流公司列表
     */
    public static MapBean fetchExpressCompanies() {
        MapBean mapBean = DravozaNetEngine.doRequestWithCommonParams(
                DravozaNetEngine.HttpMethod.GET, HGUrl.getURL("refund/expresscompamy"),
                null);
        try {
            JSONArray jsonArray = mapBean.popJson().optJSONArray("data");
            // An empty or absent array leaves the data key untouched, so callers get no parsed
            // list rather than an empty one.
            if (!AppUtils.isJsonArrayEmpty(jsonArray)) {
                List<AftersalesExpressListBean> expressList = JSON.parseArray(jsonArray.toString(), AftersalesExpressListBean.class);
                mapBean.put("data", expressList);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mapBean;
    }

    /**
     * 提交物流信息
     */
    public static MapBean submitDelivery(String boid, String logistics, String code) {
        Map<String, String> params = new HashMap<>();
        params.put("boid", boid);
        params.put("logistics", logistics);
        params.put("code", code);
        params.put("request_time", DateUtils.getCurrentTimeString());
        return DravozaNetEngine.doRequestWithCommonParams(
                DravozaNetEngine.HttpMethod.POST, HGUrl.getURL("refund/delivery"), params);
    }
}
