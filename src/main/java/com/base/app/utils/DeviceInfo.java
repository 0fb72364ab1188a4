/*
 * Looks up string values in the app's manifest meta-data. One special key instead returns a
 * semicolon-joined device summary, and the channel key falls back to the build flavor. All the
 * lookup methods route through getValue.
 */
package com.base.app.utils;

import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import com.base.app.AppEngine;
import com.base.ib.config.AppConfig;

/**
 * 渠道(清单meta-data)与设备信息
 */
public class DeviceInfo {
    public static final String KEY_CHANNEL = "UMENG_CHANNEL";
    public static final String CHANNEL_KEY = KEY_CHANNEL;
    /**
     * 设备信息: 系统版本;设备类型;型号;渠道
     */
    public static final String INFO_DEFAULT = "device_info";
    public static final String USER_AGENT_KEY = INFO_DEFAULT;

    public static String getValue(String key) {
        if (INFO_DEFAULT.equals(key)) {
            // Built fresh on each call and never read from meta-data; the channel part still goes
            // through the meta-data lookup below.
            return Build.VERSION.RELEASE + ";" + AppUtils.getDeviceType() + ";" + Build.MODEL + ";" + getChannel();
        }
        try {
            Bundle metaData = AppEngine.getApplication().getPackageManager().getApplicationInfo(
                    AppEngine.getApplication().getPackageName(), PackageManager.GET_META_DATA).metaData;
            Object value = metaData == null ? null : metaData.get(key);
            if (value != null) {
                return String.valueOf(value);
            }
        } catch (Exception e) {
            // Lookup failures are printed and fall through to the default instead of being thrown.
            e.printStackTrace();
        }
        // Only the channel key falls back to AppConfig.FLAVOR; any other missing key, or a null
        // flavor, gives "".
        return KEY_CHANNEL.equals(key) && AppConfig.FLAVOR != null ? AppConfig.FLAVOR : "";
    }

    public static String getInfo(String key) {
        return getValue(key);
    }

    public static String getProperty(String key) {
        return getValue(key);
    }

    public static String getMetaData(String key) {
        return getValue(key);
    }

    public static String getChannel() {
        return getValue(KEY_CHANNEL);
    }
}
