/*
 * Stores the logged-in seller's fields in a private SharedPreferences file and reads them back,
 * with "" or false as defaults. saveSellerInfo writes every field plus the login flag in one edit,
 * and clear wipes the whole file. The singleton keeps the application context, so passing in an
 * activity does not tie the session to that activity.
 */
package net.dravoza.business.login.session;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import net.dravoza.business.login.model.bean.SellerInfo;

public class SellerSession {

    private SharedPreferences preferences;

    public SellerSession(Context context) {
        preferences = context.getSharedPreferences("com.dravoza.business.user", Context.MODE_PRIVATE);
    }

    // 单例模式
    private static SellerSession instance;

    /**
     * The first call fixes the context; contexts passed on later calls are ignored.
     */
    public static SellerSession getInstance(Context context) {
        if (instance == null) {
            instance = new SellerSession(context.getApplicationContext());
        }
        return instance;
    }

    //登录标记
    private final String KEY_IS_LOGIN = "isLogin";

    public boolean isLogin() {
        return preferences.getBoolean(KEY_IS_LOGIN, false);
    }

    public void setLogin(boolean isLogin) {
        // apply writes to disk asynchronously but updates the in-memory value at once, so isLogin
        // reads the new value right away.
        preferences.edit().putBoolean(KEY_IS_LOGIN, isLogin).apply();
    }

    //卖家id
    private final String sellerIdKey = "seller_id";

    public String getSellerId() {
        return preferences.getString(sellerIdKey, "");
    }

    //签名
    private final String signKey = "sign";

    public String getSign() {
        return preferences.getString(signKey, "");
    }

    public void setSign(String sign) {
        preferences.edit().putString(signKey, sign).apply();
    }

    //商店名称
    private final String storeNameKey = "store_name";

    public String getStoreName() {
        return preferences.getString(storeNameKey, "");
    }

    public void setStoreName(String storeName) {
        preferences.edit().putString(storeNameKey, storeName).apply();
    }

    //商店id
    private final String storeIdKey = "store_id";

    public String getStoreId() {
        return preferences.getString(storeIdKey, "");
    }

    //绑定手机号码
    private final String mobileKey = "mobile";

    public String getMobile() {
        return preferences.getString(mobileKey, "");
    }

    private final String mSellerIdKey = "m_sellerid";


    /**
     * SharedPreferences treats putString with null as a removal, so a null field reads back as ""
     * through its getter. Mobile is also turned into "" explicitly when it is null or empty.
     */
    public void saveSellerInfo(SellerInfo sellerInfo) {
        preferences.edit()
                .putBoolean(KEY_IS_LOGIN, true)
                .putString(sellerIdKey, sellerInfo.getSeller_id())
                .putString(mSellerIdKey, sellerInfo.getM_sellerid())
                .putString(signKey, sellerInfo.getSign())
                .putString(storeNameKey, sellerInfo.getStore_name())
                .putString(storeIdKey, sellerInfo.getStore_id())
                .putString(mobileKey, TextUtils.isEmpty(sellerInfo.getMobile()) ? "" : sellerInfo.getMobile())
                .apply();
    }

    public void clear() {
        // Removes every key, including isLogin, so isLogin() returns false afterwards.
        preferences.edit().clear().apply();
    }
}
