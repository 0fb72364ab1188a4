/*
 * Holds the nomal and small values of one post picture, read from a JSONObject.
 */
package net.dravoza.app.aftersales.bean;

import java.io.Serializable;

import org.json.JSONObject;

public class AftersalesLotterPic implements Serializable {
    private static final long serialVersionUID = 1L;
    private String nomal;
    private String small;

    public AftersalesLotterPic(JSONObject jsonObject) {
        // A null object, which comes from a non-object array element, leaves both fields null.
        if (jsonObject != null) {
            this.nomal = jsonObject.optString("nomal");
            this.small = jsonObject.optString("small");
        }
    }

    public String getNomal() {
        return nomal;
    }

    public String getSmall() {
        return small;
    }
}
