/*
 * Classifies the active connection as 0 none, 1 Wi-Fi, 2 mobile or 3 other, and hands the plain
 * availability check to AppUtils.
 */
package com.base.app.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.base.app.AppEngine;

/**
 * 网络类型: 0 无网络, 1 WIFI, 2 移动网络, 3 其他
 */
public class NetworkUtil {

    public static boolean isNetworkAvailable() {
        return AppUtils.isNetworkAvailable();
    }

    public static int getNetworkType() {
        try {
            ConnectivityManager manager = (ConnectivityManager) AppEngine.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = manager.getActiveNetworkInfo();
            // A network that exists but is not yet connected counts as none.
            if (info == null || !info.isConnected()) {
                return 0;
            }
            if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                return 1;
            }
            return info.getType() == ConnectivityManager.TYPE_MOBILE ? 2 : 3;
        } catch (Exception e) {
            // Any failure, such as a SecurityException for a missing permission, is reported as no
            // network.
            return 0;
        }
    }
}
