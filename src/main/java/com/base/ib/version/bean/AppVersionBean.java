/*
 * Parses the version-check info object into public fields. When the JSON is null, the strings stay
 * empty and the numbers stay 0.
 */
package com.base.ib.version.bean;

import org.json.JSONObject;

/**
 * 版本更新信息(setting/vercheck 的 data.info)
 */
public class AppVersionBean {
    public String version = "";
    public String title = "";
    public String left_button = "";
    public String right_button = "";
    public String log = "";
    public String link = "";
    public int update;
    /**
     * 1 = 强制更新
     */
    public int force;
    /**
     * 1 = 自动检查时弹框
     */
    public int pop_switch;

    public AppVersionBean(JSONObject json) {
        if (json != null) {
            version = json.optString("version");
            title = json.optString("title");
            left_button = json.optString("left_button");
            right_button = json.optString("right_button");
            log = json.optString("log");
            link = json.optString("link");
            update = json.optInt("update");
            force = json.optInt("force");
            // pop_switch defaults to 1 when absent, so a response without it still shows the
            // dialog on automatic checks.
            pop_switch = json.optInt("pop_switch", 1);
        }
    }
}
