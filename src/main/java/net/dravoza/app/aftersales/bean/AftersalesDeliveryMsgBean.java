/*
 * Holds one delivery trace entry, its time, location and context, read from a JSONObject.
 */
package net.dravoza.app.aftersales.bean;

import java.io.Serializable;

import org.json.JSONObject;

public class AftersalesDeliveryMsgBean implements Serializable {
    private static final long serialVersionUID = 1L;
    private String time;
    private String location;
    private String context;

    /**
     * Absent keys give "", and a null object leaves all three fields null, which happens when the
     * parent array holds a non-object element.
     */
    public AftersalesDeliveryMsgBean(JSONObject jsonObject) {
        if (jsonObject != null) {
            this.time = jsonObject.optString("time");
            this.location = jsonObject.optString("location");
            this.context = jsonObject.optString("context");
        }
    }

    public String getTime() {
        return time;
    }

    public String getLocation() {
        return location;
    }

    public String getContext() {
        return context;
    }
}
