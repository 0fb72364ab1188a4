/*
 * Holds a url and a text read from a JSON object. A null JSON object leaves both null. The fields
 * are public, so they can also be read or replaced without the getters.
 */
package net.dravoza.app.aftersales.bean;

import java.io.Serializable;

import org.json.JSONObject;

public class AftersalesViewInfoBean implements Serializable {
    public AftersalesViewInfoBean(JSONObject jsonObject) {
        if (jsonObject != null) {
            url = jsonObject.optString("url");
            txt = jsonObject.optString("txt");
        }
    }

    public String getUrl() {
        return url;
    }

    public String getTxt() {
        return txt;
    }

    public String url;
    public String txt;

    private static final long serialVersionUID = 1L;
}
