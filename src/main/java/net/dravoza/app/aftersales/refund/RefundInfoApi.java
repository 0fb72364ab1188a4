/*
 * Covers one return order's progress: reading its refund info, cancelling it and urging it along,
 * each as a POST through DravozaNetEngine. The info and urge calls both parse the response's data
 * object into an AftersalesRefundInfoBean and store it back under data, so callers read the same
 * bean type from either. Cancel returns the engine's MapBean unchanged.
 */
package net.dravoza.app.aftersales.refund;

import android.content.Context;
import android.text.TextUtils;

import com.base.app.MapBean;
import com.base.app.utils.DateUtils;

import java.util.HashMap;
import java.util.Map;

import net.dravoza.app.aftersales.bean.AftersalesRefundInfoBean;
import net.dravoza.app.common.net.DravozaNetEngine;
import net.dravoza.app.constant.HGUrl;

import org.json.JSONObject;

/**
 * 退款详情相关
 */
public class RefundInfoApi {

    /**
     * 获取退款信息
     */
    public static MapBean fetchRefundInfo(String comId, String boid) {
        Map<String, String> params = new HashMap<>();
        // The first argument goes out as sgid, and boid is added only when non-empty.
        params.put("sgid", comId);
        if (!TextUtils.isEmpty(boid)) {
            params.put("boid", boid);
        }
        params.put("request_time", DateUtils.getCurrentTimeString());
        MapBean mapBean = DravozaNetEngine.doRequestWithCommonParams(
                DravozaNetEngine.HttpMethod.POST, HGUrl.getURL("refund/info"), params);
        try {
            JSONObject data = mapBean.popJson();
            // getJSONObject throws when data is absent, which skips the put and leaves only a
            // printed stack trace.
            AftersalesRefundInfoBean refundInfoBean = new AftersalesRefundInfoBean(data.getJSONObject("data"));
            mapBean.put("data", refundInfoBean);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mapBean;
    }

    /**
     * 撤销退单
     */
    public static MapBean cancelRefund(String type, String boid) {
        Map<String, String> params = new HashMap<>();
        params.put("boid", boid);
        params.put("type", type);
        params.put("request_time", DateUtils.getCurrentTimeString());
        return DravozaNetEngine.doRequestWithCommonParams(
                DravozaNetEngine.HttpMethod.POST, HGUrl.getURL("refund/cancel"), params);
    }

    /**
     * 催促进度
     */
    public static MapBean urgeRefund(Context context, String sgid, String remindType) {
        Map<String, String> params = new HashMap<>();
        params.put("sgid", sgid);
        params.put("remindType", remindType);
        params.put("request_time", DateUtils.getCurrentTimeString());
        MapBean mapBean = DravozaNetEngine.doRequestWithCommonParams(
                DravozaNetEngine.HttpMethod.POST, HGUrl.getURL("refund/urgeprocess"), params);
        try {
            JSONObject data = mapBean.popJson();
            // Same parsing as fetchRefundInfo, so a missing data object likewise leaves the key
            // unchanged.
            AftersalesRefundInfoBean refundInfoBean = new AftersalesRefundInfoBean(data.getJSONObject("data"));
            mapBean.put("data", refundInfoBean);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mapBean;
    }
}
