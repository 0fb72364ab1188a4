/*
 * Keeps the foreground Activity's simple class name in a static field. ActionStatistics uses it as
 * the page when no tracking channel is set. A pause clears it only if it comes from the Activity
 * that is currently recorded.
 */
package com.base.ib.statist.agent;

import android.app.Activity;

/**
 * 记录当前前台页面, 统计事件归属到该页面
 */
public class StatistAgent {
    private static String currentPage = "";

    public static void onResume(Activity activity) {
        currentPage = activity.getClass().getSimpleName();
    }

    public static void onPause(Activity activity) {
        if (activity.getClass().getSimpleName().equals(currentPage)) {
            currentPage = "";
        }
    }

    public static String getCurrentPage() {
        return currentPage;
    }
}
