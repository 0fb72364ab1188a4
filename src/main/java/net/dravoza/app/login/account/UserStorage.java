/*
 * Key-value store for the current session. saveUser writes every field and sets isLogin to true in
 * one edit, while the setters each change one field. After clear2 the getters return defaults: ""
 * for most strings, "0" for uid, 0 for the ints and false for isLogin.
 */
package net.dravoza.app.login.account;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import net.dravoza.app.login.bean.UserBean;

/**
 * Session data for the logged-in user in the private "com.dravoza.user" preferences. Writes use
 * apply(), so they are visible in memory at once and reach disk later.
 */
public class UserStorage {
    private static UserStorage instance;

    /**
     * Only the first call's context is used, through its application context; later context
     * arguments are ignored.
     */
    public static UserStorage getInstance(Context context) {
        if (instance == null)
            instance = new UserStorage(context.getApplicationContext());
        return instance;
    }

    private SharedPreferences prefs;

    private final String keyIsLogin = "isLogin";
    private final String keyHUid = "h_uid";
    private final String keyUid = "uid";
    private final String keySign = "sign";
    private final String keyUsername = "username";
    private final String keyAvatar = "avatar";
    private final String keyMobile = "mobile";
    /**
     * Written by saveUser, but no getter in this class reads it.
     */
    private final String keyWeixinPic = "weixin_pic";
    /**
     * Stores the raw level from the bean, which is separate from the derived "user_level" string
     * that LoginManager.updateUserLevel puts in Prefs.
     */
    private final String keyUserLevel = "user_level";
    private final String keyVipExpired = "vip_expired";

    public UserStorage(Context context) {
        prefs = context.getSharedPreferences("com.dravoza.user", Context.MODE_PRIVATE);
    }

    public boolean isLogin() {
        return prefs.getBoolean(keyIsLogin, false);
    }

    public void setLoggedIn(boolean login) {
        prefs.edit().putBoolean(keyIsLogin, login).apply();
    }

    public String getHUid() {
        return prefs.getString(keyHUid, "");
    }

    public String getUid() {
        // Defaults to "0" rather than "" when no user has been saved.
        return prefs.getString(keyUid, "0");
    }

    public String getSign() {
        return prefs.getString(keySign, "");
    }

    public void setSign(String sign) {
        prefs.edit().putString(keySign, sign).apply();
    }

    public String getUserName() {
        return prefs.getString(keyUsername, "");
    }

    public void setUserName(String userName) {
        prefs.edit().putString(keyUsername, userName).apply();
    }

    public String getAvatar() {
        return prefs.getString(keyAvatar, "");
    }

    public void setAvatar(String avatar) {
        prefs.edit().putString(keyAvatar, avatar).apply();
    }

    public String getMobile() {
        return prefs.getString(keyMobile, "");
    }

    public void setMobile(String mobile) {
        prefs.edit().putString(keyMobile, mobile).apply();
    }

    public void setUser_level(int user_level) {
        prefs.edit().putInt(keyUserLevel, user_level).apply();
    }

    public int getUser_level() {
        return prefs.getInt(keyUserLevel, 0);
    }

    public void setVip_expired(int vip_expired) {
        prefs.edit().putInt(keyVipExpired, vip_expired).apply();
    }

    public int getVip_expired() {
        return prefs.getInt(keyVipExpired, 0);
    }

    /**
     * All values go into a single editor, so they are committed together by one apply().
     */
    public void saveUser(UserBean userBean) {
        prefs.edit()
                .putBoolean(keyIsLogin, true)
                .putString(keyUid, userBean.getUid())
                .putString(keyHUid, userBean.getH_uid())
                .putString(keySign, userBean.getSign())
                .putString(keyUsername, userBean.getUsername())
                .putString(keyAvatar, userBean.getAvatar())
                .putString(keyMobile, TextUtils.isEmpty(userBean.getMobile()) ? "" : userBean.getMobile())
                .putString(keyWeixinPic, userBean.getWeixin_pic())
                .putInt(keyUserLevel, userBean.getUser_level())
                .putInt(keyVipExpired, userBean.getVip_expired())
                .apply();
    }

    /**
     * Removes every key, including isLogin and weixin_pic, not only the fields that have setters.
     */
    public void clear2() {
        prefs.edit().clear().apply();
    }
}
