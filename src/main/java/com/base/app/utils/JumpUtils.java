/*
 * Handles a tapped push notification: records the source, then opens the push link in this app if
 * an activity here can handle it, otherwise the launcher activity. The push extras are added
 * either way.
 */
package com.base.app.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.base.app.AppEngine;

/**
 * 推送点击跳转: 推送带的链接交给本应用处理, 没有链接时打开应用
 */
public class JumpUtils {

    public static void handlePushJump(String push, String source) {
        Context context = AppEngine.getApplication();
        TrackingData.getInstance().setSource(source);
        Intent intent = null;
        if (!TextUtils.isEmpty(push)) {
            // setPackage limits resolution to this app, so links that only other apps handle fall
            // back to the launcher.
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(push)).setPackage(context.getPackageName());
            if (intent.resolveActivity(context.getPackageManager()) == null) {
                intent = null;
            }
        }
        if (intent == null) {
            intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        }
        if (intent != null) {
            intent.putExtra("push_noti", 1);
            intent.putExtra("source", source);
            // Needed because the start comes from the Application context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }
}
