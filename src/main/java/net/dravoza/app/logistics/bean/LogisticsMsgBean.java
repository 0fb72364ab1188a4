package net.dravoza.app.logistics.bean;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * One line of a logistics trace: the text (context) and when it happened (time).
 */
public class LogisticsMsgBean implements Serializable {
    private String context = "";
    private String time = "";

    public LogisticsMsgBean(JSONObject jsonObject) {
        if (jsonObject != null) {
            context = jsonObject.optString("context");
            time = jsonObject.optString("time");
        }
    }

    public String getContext() {
        return context;
    }

    public String getTime() {
        return time;
    }
}
