/*
 * Stores the sale-tips visibility switch in Prefs under the "show_sale_tips" key.
 */
package com.base.app.utils;

import com.base.app.Prefs;

/**
 * 界面开关(本地保存)
 */
public class AppSettings {

    public static void setShowSaleTips(boolean show) {
        Prefs.putBoolean("show_sale_tips", show);
    }
}
