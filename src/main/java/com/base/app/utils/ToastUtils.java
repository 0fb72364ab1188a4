/*
 * Thin wrappers over ToastManager that pass 2000 for short toasts and 3500 for long ones, skipping
 * null or empty text and a zero resource id; showToast is the short form.
 */
package com.base.app.utils;

import android.text.TextUtils;

import com.base.ib.view.ToastManager;

public class ToastUtils {

    public static void showToast(String context) {
        showShortToast(context);
    }

    public static void showToastResource(int context) {
        if (context != 0) {
            ToastManager.getInstance().showTextRes(context, 2000);
        }
    }

    public static void showShortToast(String context) {
        if (!TextUtils.isEmpty(context)) {
            ToastManager.getInstance().showText(context, 2000);
        }
    }

    public static void showLongToast(String context) {
        if (!TextUtils.isEmpty(context)) {
            ToastManager.getInstance().showText(context, 3500);
        }
    }
}
