/*
 * Eagerly created singleton that gathers identifiers from other components: the device id from
 * StatistManager, the two uid values from UserPrefs for the application, and OS release and model
 * from Build.
 */
package com.base.app.utils;

import android.os.Build;

import com.base.app.AppEngine;
import com.base.ib.statist.StatistManager;

/**
 * 设备标识与用户令牌
 */
public class DeviceUtil2 {
    private static final DeviceUtil2 instance = new DeviceUtil2();

    public static DeviceUtil2 getInstance() {
        return instance;
    }

    public String getDeviceId() {
        return StatistManager.getInstance().getDeviceId();
    }

    /**
     * 用户id, 未登录时为"0"
     */
    public String getCuToken() {
        return UserPrefs.getInstance(AppEngine.getApplication()).getUid();
    }

    public String getVipToken() {
        return UserPrefs.getInstance(AppEngine.getApplication()).getSUid();
    }

    public String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public String getDeviceModel() {
        return Build.MODEL;
    }

    /**
     * 悬浮窗Toast需要悬浮窗权限
     */
    public boolean canShowWindowToast() {
        // Checks the current overlay permission on every call; nothing is cached.
        return android.provider.Settings.canDrawOverlays(AppEngine.getApplication());
    }
}
