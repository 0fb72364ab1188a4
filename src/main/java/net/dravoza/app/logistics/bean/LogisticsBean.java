/*
 * Parses one logistics tracking JSON object into flat fields for a single shipment: carrier
 * details, an ordered list of update messages, a status map and data for the rejection dialog. All
 * parsing happens once in the constructor. After that the object is read through getters, and only
 * the tips and rejection fields have setters. The msgs list and the status_data map are public,
 * and their getters return those same instances, so callers share one list and one map and can
 * change them.
 */
package net.dravoza.app.logistics.bean;

import com.base.app.utils.AppUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 物流主数据Bean
 */
public class LogisticsBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String express_no; // 物流单号
    private String tips;       // 物流提示
    private String comcontact; // 物流企业电话
    private String companyname;// 物流公司
    private String companyurl; // 物流企业主页
    /**
     * Stays null when the constructor gets null JSON. Otherwise it is a list, which is empty when
     * "data" is missing, not an array or empty.
     */
    public List<LogisticsMsgBean> msgs; // 物流更新信息列表
    /**
     * Gets exactly three keys (status_type, status_value, status_extra) only when a "status"
     * object is present. Otherwise the map stays empty but is never null.
     */
    public Map<String,String> status_data = new HashMap<String,String>(); // 物流状态数据
    private int goodsCount;	//包裹中的商品的数量
    private String image;	//包裹中的商品的第一个图片
    private String defaultTrace;	//没有物流信息，提示文案
    //拒收信息
    private int isShowBtn;
    /**
     * Holds the "txt" field of the "notReceived" object; the JSON has no key named dialogTips.
     */
    private String dialogTips;
    private String tel;
    private String telBtnTxt;

    public LogisticsBean(JSONObject jobj) {
        if (jobj != null) {
            express_no = jobj.optString("express_no");
            tips = jobj.optString("tips");
            comcontact = jobj.optString("comContact");
            companyname = jobj.optString("companyName");
            companyurl = jobj.optString("companyUrl");
            // optJSONArray gives null when "data" is absent or not an array. The list is still
            // created before the check, so a non-null input never leaves msgs null.
            JSONArray msgArray = jobj.optJSONArray("data");
            msgs = new ArrayList<LogisticsMsgBean>();
            if(!AppUtils.isJsonArrayEmpty(msgArray)){
                for (int i = 0; i < msgArray.length(); i++) {
                    // A non-object element gives null here, and that null is passed to
                    // LogisticsMsgBean as it is.
                    JSONObject jsonObject = msgArray.optJSONObject(i);
                    LogisticsMsgBean lmbean = new LogisticsMsgBean(jsonObject);
                    msgs.add(lmbean);
                }
            }
            JSONObject statusJsonObject = jobj.optJSONObject("status");
            if(statusJsonObject != null){
                status_data.put("status_type", statusJsonObject.optString("status_type"));
                status_data.put("status_value", statusJsonObject.optString("status_value"));
                status_data.put("status_extra", statusJsonObject.optString("status_extra"));
            }
            //拒收信息
            JSONObject jsonObject = jobj.optJSONObject("notReceived");
            // Without a "notReceived" object, isShowBtn stays 0 and dialogTips, tel and telBtnTxt
            // stay null.
            if(jsonObject!=null){
                isShowBtn = jsonObject.optInt("isShowBtn");
                dialogTips = jsonObject.optString("txt");
                tel = jsonObject.optString("tel");
                telBtnTxt = jsonObject.optString("telBtnTxt");
            }

            image = jobj.optString("orderImage");
            // optInt returns 0 when the key is missing or not numeric.
            goodsCount = jobj.optInt("orderGoodsCount");
            defaultTrace = jobj.optString("defaultTrace");
        }
    }

    public String getExpress_no() {
        return express_no;
    }

    public String getComcontact() {
        return comcontact;
    }

    public String getCompanyname() {
        return companyname;
    }

    public String getCompanyurl() {
        return companyurl;
    }

    public List<LogisticsMsgBean> getMsgs() {
        return msgs;
    }

    public Map<String,String> getStatus_data() {
        return status_data;
    }


    public int getGoodsCount() {
        return goodsCount;
    }

    public String getImage() {
        return image;
    }

    public String getDefaultTrace() {
        return defaultTrace;
    }

    public String getTips() {
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public int getIsShowBtn() {
        return isShowBtn;
    }

    public void setIsShowBtn(int isShowBtn) {
        this.isShowBtn = isShowBtn;
    }

    public String getDialogTips() {
        return dialogTips;
    }

    public void setDialogTips(String dialogTips) {
        this.dialogTips = dialogTips;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getTelBtnTxt() {
        return telBtnTxt;
    }

    public void setTelBtnTxt(String telBtnTxt) {
        this.telBtnTxt = telBtnTxt;
    }
}
