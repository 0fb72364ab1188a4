/*
 * Reads one after-sales type entry from JSON into string fields, plus an optional nested
 * AftersalesExchangeBean built from "changGoods". Missing keys give "", while a null JSON object
 * leaves every field null. After construction, only extraParam can change, through setExtraParam.
 */
package net.dravoza.app.aftersales.bean;

import java.io.Serializable;

import org.json.JSONObject;

public class AftersalesTypeItemBean implements Serializable {

    /**
     * The explicit serialVersionUID fixes the stream identity, so changing fields does not by
     * itself make earlier serialized instances unreadable.
     */
    private static final long serialVersionUID = 1L;
    private String msg;
    private String title;
    private String type;
    private String icon;
    private String next;
    private String extraParam;//额外参数
    private String tag;
    /**
     * Null unless "changGoods" is a JSON object.
     */
    private AftersalesExchangeBean exchangeBean;
    private String status;

    public AftersalesTypeItemBean(JSONObject jsonObject) {
        if (jsonObject != null) {
            msg = jsonObject.optString("msg");
            title = jsonObject.optString("title");
            type = jsonObject.optString("type");
            icon = jsonObject.optString("icon");
            next = jsonObject.optString("next");
            extraParam = jsonObject.optString("extraParam");
            tag = jsonObject.optString("tag");
            // The key is spelled "changGoods"; it must match the JSON exactly to be found.
            JSONObject changGoodsJson = jsonObject.optJSONObject("changGoods");
            if (changGoodsJson != null) {
                exchangeBean = new AftersalesExchangeBean(changGoodsJson);
            }
            status = jsonObject.optString("status");
        }
    }

    public String getMsg() {
        return msg;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public String getIcon() {
        return icon;
    }

    public String getNext() {
        return next;
    }

    public AftersalesExchangeBean getExchangeBean() {
        return exchangeBean;
    }

    public String getExtraParam() {
        return extraParam;
    }

    public String getTag() {
        return tag;
    }

    /**
     * Overwrites the value parsed from "extraParam"; no other field has a setter.
     */
    public void setExtraParam(String extraParam) {
        this.extraParam = extraParam;
    }

    public String getStatus() {
        return status;
    }
}
