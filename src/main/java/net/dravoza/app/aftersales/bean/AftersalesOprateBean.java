/*
 * Describes one operation entry with its btn, visibility flag, text, entry, jumpUrl, tag,
 * comParam, boType and message. It can be parsed from a JSONObject, created with only btn, or
 * created empty and filled through setters. AftersalesExchangeBean builds one for each element of
 * its operate array.
 */
package net.dravoza.app.aftersales.bean;

import java.io.Serializable;

import org.json.JSONObject;

public class AftersalesOprateBean implements Serializable {
    /**
     * btn, btnTxt and comParam start as "", while the other fields start as null, so the defaults
     * a caller sees depend on which constructor was used.
     */
    private String btn = "";
    private String isShowBtn;
    private String btnTxt = "";
    private String entry;
    private String jumpUrl;
    private String tag;
    private String comParam = "";
    /**
     * boType is public, unlike the other fields, so it can also be written directly.
     */
    public String boType;
    private String msg;

    public AftersalesOprateBean() {
    }

    /**
     * Sets only btn; the other fields keep their declared defaults.
     */
    public AftersalesOprateBean(String btn) {
        this.btn = btn;
    }

    /**
     * A non-null object overwrites all nine fields with optString results, so a missing key gives
     * "" even for fields that start as null. A null object keeps every default.
     */
    public AftersalesOprateBean(JSONObject jsonObject){
        if(jsonObject!=null){
            this.btn = jsonObject.optString("btn");
            this.isShowBtn = jsonObject.optString("isShowBtn");
            this.btnTxt = jsonObject.optString("btnTxt");
            this.entry = jsonObject.optString("entry");
            this.jumpUrl = jsonObject.optString("jumpUrl");
            this.tag = jsonObject.optString("tag");
            this.boType = jsonObject.optString("boType");
            this.comParam = jsonObject.optString("comParam");
            this.msg = jsonObject.optString("msg");
        }
    }

    public String getBtn() {
        return btn;
    }

    public String getIsShowBtn() {
        return isShowBtn;
    }

    public String getBtnTxt() {
        return btnTxt;
    }

    public String getEntry() {
        return entry;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    public String getTag() {
        return tag;
    }

    public String getComParam() {
        return comParam;
    }

    public String getBoType() {
        return boType;
    }

    public String getMsg() {
        return msg;
    }

    public void setBtn(String btn) {
        this.btn = btn;
    }

    public void setIsShowBtn(String isShowBtn) {
        this.isShowBtn = isShowBtn;
    }

    public void setBtnTxt(String btnTxt) {
        this.btnTxt = btnTxt;
    }

    public void setEntry(String entry) {
        this.entry = entry;
    }

    public void setJumpUrl(String jumpUrl) {
        this.jumpUrl = jumpUrl;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setComParam(String comParam) {
        this.comParam = comParam;
    }

    public void setBoType(String boType) {
        this.boType = boType;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
