/*
 * Holds a notice text, a jump target and a type read from JSON, plus a count that the constructor
 * never sets and only setNum changes. A null JSON object leaves all three strings null.
 */
package net.dravoza.app.aftersales.bean;

import java.io.Serializable;

import org.json.JSONObject;

public class AftersalesTopNoticeBean implements Serializable {
    private String txt;//提示语
    private String jumpUrl;//跳转连接
    /**
     * Not read from JSON, so it stays 0 until setNum is called.
     */
    private int num;
    private String type;

    public AftersalesTopNoticeBean(JSONObject jsonObject) {
        if (jsonObject != null) {
            txt = jsonObject.optString("txt");
            jumpUrl = jsonObject.optString("jumpUrl");
            type = jsonObject.optString("type");
        }
    }

    public String getTxt() {
        return txt;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public String getType() {
        return type;
    }
}
