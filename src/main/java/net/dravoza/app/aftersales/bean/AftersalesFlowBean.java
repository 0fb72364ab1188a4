/*
 * Holds one record of the after-sales flow, its title, time, message and deal status, read from a
 * JSONObject in the constructor and exposed only through getters.
 */
package net.dravoza.app.aftersales.bean;

import java.io.Serializable;

import org.json.JSONObject;

public class AftersalesFlowBean implements Serializable {
    /**
     * This serialVersionUID is public, unlike the private ones in the other beans; its visibility
     * has no effect on serialization.
     */
    public static final long serialVersionUID = 1L;
    private String title ;//标题
    private String time;//时间
    private String msg;//信息
    private String dealStatus;//操作状态

    /**
     * A null object leaves all four fields null, and missing keys give "".
     */
    public AftersalesFlowBean(JSONObject jsonObject) {
        if (jsonObject != null) {
            this.title = jsonObject.optString("title");
            this.time = jsonObject.optString("time");
            this.msg = jsonObject.optString("msg");
            this.dealStatus = jsonObject.optString("dealStatus");
        }
    }

    public String getTitle() {
        return title;
    }

    public String getTime() {
        return time;
    }

    public String getMsg() {
        return msg;
    }

    public String getDealStatus() {
        return dealStatus;
    }
}
