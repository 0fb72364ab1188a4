package net.dravoza.app.aftersales.bean;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * The "popup" object of the refund info; kept as its JSON text.
 */
public class AftersalesRefundInfoPopupBean implements Serializable {
    private String content;

    public AftersalesRefundInfoPopupBean(JSONObject jsonObject) {
        content = jsonObject == null ? "" : jsonObject.toString();
    }
}
