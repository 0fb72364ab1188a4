/*
 * Lazily created singleton over a private SharedPreferences file of device-level settings. Several
 * getters are alternate names that read the same key. The only writer here is setDatabaseCopied;
 * every other key is only read, with a default when absent.
 */
package com.base.app.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;

/**
 * 设备相关的本地设置(代理模式、时间偏差、客服入口、地址库是否已拷贝等)
 */
public class DeviceUtil {
    private static DeviceUtil instance;
    private final SharedPreferences preferences;
    private final Context context;

    private DeviceUtil(Context context) {
        // Keeps the application context, so the singleton never holds on to an Activity passed in.
        this.context = context.getApplicationContext();
        preferences = this.context.getSharedPreferences("com.base.device", Context.MODE_PRIVATE);
    }

    /**
     * Synchronized so concurrent first calls create just one instance; the context passed on later
     * calls is ignored.
     */
    public static synchronized DeviceUtil getInstance(Context context) {
        if (instance == null) {
            instance = new DeviceUtil(context);
        }
        return instance;
    }

    public static DeviceUtil getSettings(Context context) {
        return getInstance(context);
    }

    public static DeviceUtil getPreferences(Context context) {
        return getInstance(context);
    }

    /**
     * 1 = 使用代理
     */
    public int getProxyMode() {
        return preferences.getInt("proxy_mode", 0);
    }

    public int getOperatorType() {
        return getProxyMode();
    }

    public int getWebProxyMode() {
        return getProxyMode();
    }

    /**
     * 服务器与本机的时间差(毫秒)
     */
    public long getTimeOffset() {
        return preferences.getLong("time_offset", 0);
    }

    public boolean isPad() {
        // Compares the size bits numerically, so XLARGE as well as LARGE counts as a tablet.
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * 1 = 平板
     */
    public int getDeviceType() {
        return isPad() ? 1 : 0;
    }

    public String getContactUri() {
        return preferences.getString("contact_uri", "");
    }

    public String getCustomerServiceId() {
        return getContactUri();
    }

    public String getServiceUrl() {
        return preferences.getString("service_url", "");
    }

    public long getOrderCancelTime() {
        return preferences.getLong("order_cancel_time", 0);
    }

    public String getTicks() {
        return preferences.getString("ticks", "");
    }

    public boolean isAddressDbCopied() {
        return preferences.getBoolean("address_db_copied", false);
    }

    public boolean isDbCopied() {
        return isAddressDbCopied();
    }

    public void setDatabaseCopied(boolean copied) {
        // apply writes to disk asynchronously, but isAddressDbCopied sees the new value at once.
        preferences.edit().putBoolean("address_db_copied", copied).apply();
    }
}
