/*
 * Stores the statistics policy received from the server in a private preferences file and reads it
 * back with defaults. The same preferences also hold the device id written by StatistManager,
 * which is why getPreferences is package-visible.
 */
package com.base.ib.statist;

import android.content.Context;
import android.content.SharedPreferences;

import com.base.ib.statist.bean.Policy;

/**
 * 统计策略设置, 保存在本地
 */
public class StatistSettings {
    private static StatistSettings instance;
    private final SharedPreferences preferences;

    private StatistSettings(Context context) {
        // Uses the application context, so the singleton does not keep a reference to whichever
        // Activity first asked for it.
        preferences = context.getApplicationContext().getSharedPreferences("statist_settings", Context.MODE_PRIVATE);
    }

    public static synchronized StatistSettings getInstance(Context context) {
        if (instance == null) {
            instance = new StatistSettings(context);
        }
        return instance;
    }

    SharedPreferences getPreferences() {
        return preferences;
    }

    public void setPolicy(Policy policy) {
        preferences.edit()
                .putInt("policy_type", policy.getType())
                .putLong("policy_exposure_gctime", policy.getExposure_gctime())
                .apply();
    }

    public int getPolicy_type() {
        return preferences.getInt("policy_type", 0);
    }

    public long getPolicy_exposure_gctime() {
        // The default of 1440 matches Policy's own default when no policy has been saved.
        return preferences.getLong("policy_exposure_gctime", 1440);
    }
}
