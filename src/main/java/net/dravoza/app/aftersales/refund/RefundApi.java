/*
 * Wraps the refund application endpoints: the type, reason and info lookups, the application and
 * consultation posts, image upload and the detail list. Most calls fill a parameter map and send
 * it through DravozaNetEngine.doRequestWithCommonParams. They then replace the raw data in the
 * returned MapBean with a fastjson-parsed bean or list. Parse errors are logged with AppLog and
 * the MapBean is still returned. applyRefund and consultRefund send image filenames, comma-joined
 * by joinImageNames, in their pics parameter.
 */
package net.dravoza.app.aftersales.refund;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.base.app.AppEngine;
import com.base.app.AppLog;
import com.base.app.MapBean;
import com.base.app.utils.AppUtils;
import com.base.app.utils.DateUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.dravoza.app.aftersales.bean.AftersalesApplyBean;
import net.dravoza.app.aftersales.bean.AftersalesReasonBean;
import net.dravoza.app.aftersales.bean.AftersalesRefdetailBean;
import net.dravoza.app.aftersales.bean.AftersalesTypeBean;
import net.dravoza.app.aftersales.bean.ImgItemBean;
import net.dravoza.app.common.net.DravozaNetEngine;
import net.dravoza.app.common.util.FileUploadUtil;
import net.dravoza.app.constant.HGUrl;
import net.dravoza.app.login.account.UserStorage;

import org.json.JSONArray;
import org.json.JSONObject;

public class RefundApi {
    /**
     * 获取退单类型
     */
    public static MapBean fetchRefundType(String comParam) {
        Map<String, String> params = new HashMap<>();
        params.put("comParam", comParam);
        params.put("request_time", DateUtils.getCurrentTimeString());
        params.put("uid", UserStorage.getInstance(AppEngine.getApplication()).getUid());
        params.put("app_version", AppUtils.getVersionName());
        MapBean mapBean = DravozaNetEngine.doRequestWithCommonParams(
                DravozaNetEngine.HttpMethod.GET, HGUrl.getURL("refundapply/type"), params);
        try {
            // optString yields an empty string when data is absent, and whatever fastjson returns
            // is stored without a null check; a parse failure only logs its message.
            AftersalesTypeBean aftersalesTypeBean = JSON.parseObject(mapBean.popJson().optString("data"), AftersalesTypeBean.class);
            mapBean.put("data", aftersalesTypeBean);
        } catch (Exception e) {
            AppLog.error("refundType", e.getMessage());
        }
        return mapBean;
    }

    /**
     * 获取申请理由
     */
    public static MapBean fetchRefundReason(String comParam, String extraParam) {
        Map<String, String> params = new HashMap<>();
        params.put("comParam", comParam);
        params.put("extraParam", extraParam);
        params.put("request_time", DateUtils.getCurrentTimeString());
        params.put("uid", UserStorage.getInstance(AppEngine.getApplication()).getUid());
        params.put("app_version", AppUtils.getVersionName());
        MapBean mapBean = DravozaNetEngine.doRequestWithCommonParams(
                DravozaNetEngine.HttpMethod.GET, HGUrl.getURL("refundapply/reason"), params);
        try {
            // Unlike the type lookup, a bean is stored only when data is a JSON object, so a
            // missing or non-object data leaves the key unchanged.
            JSONObject json = mapBean.popJson().optJSONObject("data");
            if (json != null) {
                AftersalesReasonBean aftersalesReasonBean = JSON.parseObject(json.toString(), AftersalesReasonBean.class);
                mapBean.put("data", aftersalesReasonBean);
            }
        } catch (Exception e) {
            AppLog.error("refundReason", e.getMessage());
        }
        return mapBean;
    }

    /**
     * 获取退货信息
     *
     * @param num 数量
     */
    public static MapBean fetchRefundInfo(String comParam,String extraParam, int num) {
        Map<String, String> params = new HashMap<>();
        params.put("comParam", comParam);
        params.put("extraParam", extraParam);
        // The quantity is sent as its decimal string, e.g. 2 becomes "2".
        params.put("num", String.valueOf(num));
        params.put("uid", UserStorage.getInstance(AppEngine.getApplication()).getUid());
        params.put("app_version", AppUtils.getVersionName());
        params.put("request_time", DateUtils.getCurrentTimeString());
        MapBean mapBean = DravozaNetEngine.doRequestWithCommonParams(
                DravozaNetEngine.HttpMethod.GET, HGUrl.getURL("refundapply/info"), params);
        try {
            JSONObject json = mapBean.popJson().optJSONObject("data");
            if (json != null) {
                AftersalesApplyBean bean = JSON.parseObject(json.toString(), AftersalesApplyBean.class);
                mapBean.put("data", bean);
            }
        } catch (Exception e) {
            AppLog.error("refundInfo", e.getMessage());
        }
        return mapBean;
    }

    /**
     * 申请退款申请
     */
    public static MapBean applyRefund(int num, String skuId, String note, List<ImgItemBean> images, String comParam) {
        // Starts from the engine's common parameter map instead of an empty HashMap, and the
        // request still goes through doRequestWithCommonParams.
        Map<String, String> params = DravozaNetEngine.getCommonParams();
        params.put("comParam", comParam);
        // note is always sent, with null or empty turned into an empty string, while skuId below
        // is left out entirely when empty.
        if (TextUtils.isEmpty(note)) {
            params.put("note", "");
        } else {
            params.put("note", note);
        }
        if (!TextUtils.isEmpty(skuId)) {
            params.put("skuId", skuId);
        }
        params.put("num", String.valueOf(num));
        params.put("request_time", DateUtils.getCurrentTimeString());
        // pics is likewise always present: the comma-joined filenames, or an empty string when the
        // list is null or empty.
        if (images != null && !images.isEmpty()) {
            params.put("pics", joinImageNames(images));
        } else {
            params.put("pics", "");
        }
        MapBean mapBean = DravozaNetEngine.doRequestWithCommonParams(
                DravozaNetEngine.HttpMethod.POST, HGUrl.getURL("refund/apply"), params);
        try {
            // On success the new return order id and order number are copied to the top-level boid
            // and order_no keys; optString gives empty strings when either is missing.
            JSONObject jsonObject = mapBean.popJson().optJSONObject("data");
            if (jsonObject != null) {
                mapBean.put("boid", jsonObject.optString("bo_id"));
                mapBean.put("order_no", jsonObject.optString("order_no"));
            }
        } catch (Exception e) {
            AppLog.error("aftersalesApply", e.getMessage());
        }
        return mapBean;
    }

    /**
     * 上传图片
     */
    public static MapBean uploadRefundImage(String name, String path) {
        Map<String, String> params = DravozaNetEngine.getCommonParams();
        params.put("request_time", DateUtils.getCurrentTimeString());
        // A null or empty uid is sent as "0", so the uid parameter is never absent from the signed
        // set.
        String uid = UserStorage.getInstance(AppEngine.getApplication()).getUid();
        if (!TextUtils.isEmpty(uid)) {
            params.put("uid", uid);
        } else {
            params.put("uid", "0");
        }
        // The signature is computed from the map as filled so far, so any parameter added after
        // this line would not be covered by it.
        params.put("apisign", DravozaNetEngine.getApiSign(params));
        // The file is posted through FileUploadUtil rather than the request engine, and
        // parseCommonParams turns the raw response into the MapBean used below.
        MapBean mapBean = DravozaNetEngine.parseCommonParams(FileUploadUtil.postFile(HGUrl.getURL("refund/upimg"), params, name, path));
        try {
            // data holds the raw JSONObject, which is null when the response has no object under
            // data.
            mapBean.put("data", mapBean.popJson().optJSONObject("data"));
        } catch (Exception e) {
            AppLog.error("uploadImage", e.getMessage());
        }
        return mapBean;
    }

    /**
     * 申请退款协商
     *
     * @param images      上传的图片
     * @param boid        退单id
     */
    public static MapBean consultRefund(List<ImgItemBean> images, String refundGroup,
                                        String boid, String consultType, String note) {
        Map<String, String> params = DravozaNetEngine.getCommonParams();
        // The refund group goes out under the key sgid; note is put unchanged, null included.
        params.put("sgid", refundGroup);
        params.put("boid", boid);
        params.put("consult_type", consultType);
        params.put("note", note);
        params.put("request_time", DateUtils.getCurrentTimeString());
        if (images != null && !images.isEmpty()) {
            params.put("pics", joinImageNames(images));
        } else {
            params.put("pics", "");
        }
        // The MapBean is returned as the engine built it, with no parsing of the response.
        return DravozaNetEngine.doRequestWithCommonParams(DravozaNetEngine.HttpMethod.POST,
                HGUrl.getURL("refund/consult"), params);
    }

    /**
     * 获取退单详情
     */
    public static MapBean fetchRefundDetail() {
        // Only the request time is sent besides whatever the engine adds as common parameters.
        Map<String, String> params = new HashMap<>();
        params.put("request_time", DateUtils.getCurrentTimeString());
        MapBean mapBean = DravozaNetEngine.doRequestWithCommonParams(
                DravozaNetEngine.HttpMethod.POST, HGUrl.getURL("refundapply/refdetail"), params);
        try {
            JSONArray jsonArray = mapBean.popJson().optJSONArray("data");
            // An empty array leaves data unchanged instead of storing an empty list.
            if (jsonArray != null && jsonArray.length() > 0) {
                List<AftersalesRefdetailBean> list = JSON.parseArray(jsonArray.toString(), AftersalesRefdetailBean.class);
                mapBean.put("data", list);
            }
        } catch (Exception e) {
            AppLog.error("refundRefdetail", e.getMessage());
        }
        return mapBean;
    }

    /**
     * Joins each image's filename with commas and no trailing separator: e.g. a.jpg, b.jpg and
     * c.jpg give "a.jpg,b.jpg,c.jpg", and one image gives just its name. An empty list gives an
     * empty string, and a null list throws because size() is called directly.
     */
    public static String joinImageNames(List<ImgItemBean> images) {
        StringBuilder name = new StringBuilder();
        int size = images.size();
        for (int i = 0; i < size; i++) {
            if (i < size - 1) {
                name.append(images.get(i).getFilename() + ",");
            } else {
                name.append(images.get(i).getFilename());
            }
        }
        return name.toString();
    }
}
