/*
 * Reads and writes push settings in a private SharedPreferences file through a singleton created
 * with the first Context passed to getInstance. Getters return fixed defaults when a key was never
 * stored: push on, channels "1", last pull time 0, an empty sign, an empty JSON array for the key
 * array, a pull interval of 300, not registered, a connection timeout of 8 and token type 0.
 * Setters use apply, so the write reaches disk asynchronously, but later reads on this object see
 * it at once.
 */
package com.base.app.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PushPrefs {
    private static PushPrefs instance;

    private SharedPreferences preferences;

    public PushPrefs(Context context) {
        preferences = context.getSharedPreferences("com.juanpi.ui.push", Context.MODE_PRIVATE);
    }

    public static PushPrefs getInstance(Context context) {
        if (instance == null) {
            instance = new PushPrefs(context);
        }
        return instance;
    }

    /**
     * 获取用户是否开启推送
     */
    public boolean isPushNotificationEnabled() {
        return preferences.getBoolean("push_noti", true);
    }

    /**
     * 获取推送渠道
     */
    public String getPushChannels() {
        return preferences.getString("push_channels", "1");
    }

    /**
     * 获取最近一次拉取消息时间
     */
    public long getLastPushTime() {
        return preferences.getLong("last_push_time", 0);
    }

    /**
     * 设置最近一次拉取消息时间
     */
    public void setLastPushTime(long time) {
        preferences.edit().putLong("last_push_time", time).apply();
    }

    /**
     * 获取消息请求签名
     */
    public String getMessageSign() {
        return preferences.getString("message_sign", "");
    }

    /**
     * 存储消息请求签名
     */
    public void setMessageSign(String sign) {
        preferences.edit().putString("message_sign", sign).apply();
    }

    /**
     * 获取消息KeyArray json
     */
    public String getMessageKeyArray() {
        return preferences.getString("message_key_array", "[]");
    }

    /**
     * 存储消息KeyArray
     */
    public void setMessageKeyArray(String data) {
        preferences.edit().putString("message_key_array", data).apply();
    }

    /**
     * 获取拉取间隔频率
     */
    public long getPushPullTime() {
        return preferences.getLong("push_pull_time", 300);
    }

    /**
     * 是否已经注册推送
     */
    public boolean isPushRegistered() {
        return preferences.getBoolean("push_registered", false);
    }
    /**
     * 设置是否已经注册推送
     */
    public void setPushRegistered(boolean value) {
        preferences.edit().putBoolean("push_registered", value).apply();
    }

    /**
     * 配置连接时间
     */
    public int getConnectionTimeout() {
        int time = preferences.getInt("push_connection_timeout", 8);
        // A stored value of zero or less, such as -1, is replaced by 8 as well.
        return time > 0 ? time : 8;
    }

    /**
     * 获取推送token类型
     */
    public int getPushTokenType() {
        return preferences.getInt("push_token_type", 0);
    }
}
