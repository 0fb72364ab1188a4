/*
 * Stores the logged-in user's identity in a private SharedPreferences file through a singleton
 * bound to the first Context passed to getInstance. saveLogin writes the login flag and six user
 * values in one editor and applies them as a single batch. Getters default to empty strings,
 * except getUid, which yields "0", and isLogin, which yields false until saveLogin runs.
 */
package com.base.app.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class UserPrefs {
    private static UserPrefs instance;
    private SharedPreferences preferences;

    /**
     * Preference key names: a getter or setter must use the same constant as the writer, or it
     * reads only its default.
     */
    private final String keyIsLogin = "isLogin";
    private final String keySUid = "s_uid";
    private final String keyKUid = "k_uid";
    private final String keyUid = "uid";
    private final String keySign = "sign";
    private final String keyUsername = "username";
    private final String keyPoints = "points";
    private final String keyAvatar = "avatar";
    private final String keySignTime = "sign_time";
    private final String keySignDays = "sign_days";
    private final String keySignName = "sign_name";
    private final String keySignRedmsg = "sign_redmsg";
    private final String keyMobile = "mobile";
    private final String keyLoginSource = "loginsource";
    private final String keyIsTodaySign = "is_today_sign";
    private final String keySubaccount = "subaccount";

    public UserPrefs(Context context) {
        preferences = context.getSharedPreferences("com.juanpi.user", Context.MODE_PRIVATE);
    }

    public static UserPrefs getInstance(Context context) {
        if (instance == null) {
            instance = new UserPrefs(context);
        }
        return instance;
    }

    /**
     * 判断用户是否登陆
     */
    public boolean isLogin() {
        return preferences.getBoolean(keyIsLogin, false);
    }

    public String getSUid() {
        return preferences.getString(keySUid, "");
    }

    /**
     * 获取用户id
     *
     * @return 未登录时值为0
     */
    public String getUid() {
        return preferences.getString(keyUid, "0");
    }

    public String getSign() {
        return preferences.getString(keySign, "");
    }

    public String getUserName() {
        return preferences.getString(keyUsername, "");
    }

    public String getAvatar() {
        return preferences.getString(keyAvatar, "");
    }

    /**
     * 登录来源
     */
    public void setLoginSource(String loginSource) {
        // Stored apart from saveLogin, so a login neither sets nor changes it.
        preferences.edit().putString(keyLoginSource, loginSource).apply();
    }

    public String getLoginSource() {
        return preferences.getString(keyLoginSource, "");
    }

    /**
     * 登录时存储uid 和 sign
     */
    public void saveLogin(String uid, String suid, String sign,
                          String username, String avatar, String mobile) {
        // SharedPreferences treats a null string as removing that key, so a null argument leaves
        // the matching getter returning its default.
        preferences.edit()
                .putBoolean(keyIsLogin, true)
                .putString(keyUid, uid)
                .putString(keySUid, suid)
                .putString(keySign, sign)
                .putString(keyUsername, username)
                .putString(keyAvatar, avatar)
                .putString(keyMobile, mobile)
                .apply();
    }
}
