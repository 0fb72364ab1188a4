/*
 * Copies order_no, order_status and isPreSell out of a JSONObject into a Serializable holder,
 * treating a null source as an empty one.
 */
package net.dravoza.app.order.bean;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 由服务器端传递的参数通过位置传递到下一个页面
 */
public class ServerJsonBean implements Serializable{
    private String order_no;
    private String order_status;
    private int isPreSell;

    /**
     * Leaves both strings null and isPreSell 0.
     */
    public ServerJsonBean() {

    }
    public ServerJsonBean(JSONObject serverJsonObj) {
        // Replacing null with an empty JSONObject lets the reads below run without a null check:
        // optString then returns an empty string and optInt returns 0.
        if (serverJsonObj == null) {
            serverJsonObj = new JSONObject();
        }
        order_no = serverJsonObj.optString("order_no");
        order_status = serverJsonObj.optString("order_status");
        isPreSell = serverJsonObj.optInt("isPreSell");
    }

    public String getOrder_no() {
        return order_no;
    }

    public String getOrder_status() {
        return order_status;
    }

    public int getIsPreSell() {
        return isPreSell;
    }
}
