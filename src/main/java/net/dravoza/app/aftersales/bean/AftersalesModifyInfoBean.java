/*
 * Reads isShowBtn, btnTxt and modifyType from a JSONObject into a bean that has only getters.
 */
package net.dravoza.app.aftersales.bean;

import java.io.Serializable;

import org.json.JSONObject;

public class AftersalesModifyInfoBean  implements Serializable{
    private String btnTxt;
    private String isShowBtn;
    private String modifyType;

    /**
     * There is no null check here, so jo must be non-null or the first optString call throws
     * NullPointerException; missing keys give "".
     */
    public AftersalesModifyInfoBean(JSONObject jo){
        this.isShowBtn = jo.optString("isShowBtn");
        this.btnTxt = jo.optString("btnTxt");
        this.modifyType = jo.optString("modifyType");
    }

    public String getIsShowBtn() {
        return isShowBtn;
    }

    public String getBtnTxt() {
        return btnTxt;
    }

    public String getModifyType() {
        return modifyType;
    }
}
