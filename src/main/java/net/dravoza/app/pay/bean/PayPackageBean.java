package net.dravoza.app.pay.bean;

import org.json.JSONObject;

/**
 * WeChat pay request parameters from the server's pay_package (keys as WeChat names them;
 * "package" is held in pkg).
 */
public class PayPackageBean {
    private String appid;
    private String partnerid;
    private String prepayid;
    private String pkg;
    private String noncestr;
    private String timestamp;
    private String sign;

    public PayPackageBean(JSONObject json) {
        appid = json.optString("appid");
        partnerid = json.optString("partnerid");
        prepayid = json.optString("prepayid");
        pkg = json.optString("package");
        noncestr = json.optString("noncestr");
        timestamp = json.optString("timestamp");
        sign = json.optString("sign");
    }

    public String getAppid() {
        return appid;
    }

    public String getPartnerid() {
        return partnerid;
    }

    public String getPrepayid() {
        return prepayid;
    }

    public String getPkg() {
        return pkg;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getSign() {
        return sign;
    }
}
