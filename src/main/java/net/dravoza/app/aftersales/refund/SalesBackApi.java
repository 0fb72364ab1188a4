/*
 * Loads two paged lists for the after-sales screens: return orders, and orders that can be applied
 * for. Both send page, page size as pagenum, the current uid and a request time via GET. They then
 * replace data in the returned MapBean with a fastjson-parsed SalesBackBean or CanApplyBean. Parse
 * errors only print a stack trace.
 */
package net.dravoza.app.aftersales.refund;

import com.alibaba.fastjson.JSON;
import com.base.app.AppEngine;
import com.base.app.MapBean;
import com.base.app.utils.DateUtils;

import java.util.HashMap;
import java.util.Map;

import net.dravoza.app.aftersales.bean.CanApplyBean;
import net.dravoza.app.aftersales.bean.SalesBackBean;
import net.dravoza.app.common.net.DravozaNetEngine;
import net.dravoza.app.constant.HGUrl;
import net.dravoza.app.login.account.UserStorage;

import org.json.JSONObject;

/**
 * 售后申请
 */

public class SalesBackApi {
    /**
     * 获取退单列表
     */
    public static MapBean fetchSalesBackList(int page, int pageNum) {
        Map<String, String> params = new HashMap<>();
        params.put("page", String.valueOf(page));
        params.put("pagenum", String.valueOf(pageNum));
        params.put("uid", UserStorage.getInstance(AppEngine.getApplication()).getUid());
        params.put("request_time", DateUtils.getCurrentTimeString());
        MapBean mapBean = DravozaNetEngine.doRequestWithCommonParams(
                DravozaNetEngine.HttpMethod.GET, HGUrl.getURL("refund/salesback"), params);
        try {
            // The list is parsed only when the engine reports code "1000"; any other code returns
            // the MapBean with its data untouched.
            if ("1000".equals(mapBean.getCode())) {
                SalesBackBean salesBackBean = JSON.parseObject(mapBean.popJson().optString("data"), SalesBackBean.class);
                mapBean.put("data", salesBackBean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mapBean;
    }

    /**
     * 获取订单列表数据
     */
    public static MapBean fetchCanApplyList(int page, int pageNum, String pageIndex) {
        Map<String, String> params = new HashMap<>();
        params.put("page", String.valueOf(page));
        params.put("pagenum", String.valueOf(pageNum));
        // pageIndex is sent as given, in addition to the numeric page.
        params.put("pageIndex", pageIndex);
        params.put("uid", UserStorage.getInstance(AppEngine.getApplication()).getUid());
        params.put("request_time", DateUtils.getCurrentTimeString());
        MapBean mapBean = DravozaNetEngine.doRequestWithCommonParams(
                DravozaNetEngine.HttpMethod.GET, HGUrl.getURL("refundapply/lists"), params);
        try {
            // Unlike the return list, parsing here does not check the response code and relies
            // instead on null checks at both levels, storing a bean only when data is an object.
            JSONObject json = mapBean.popJson();
            if (json != null) {
                JSONObject data = json.optJSONObject("data");
                if (data != null) {
                    CanApplyBean canApplyBean = JSON.parseObject(data.toString(), CanApplyBean.class);
                    mapBean.put("data", canApplyBean);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mapBean;
    }
}
