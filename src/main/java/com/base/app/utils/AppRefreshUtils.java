/*
 * Restarts the app from its launcher activity and passes the refresh type; it can also clear the
 * task stack or kill the current process.
 */
package com.base.app.utils;

import android.content.Context;
import android.content.Intent;

import com.base.app.AppEngine;

/**
 * 重新打开应用(从启动页开始)
 */
public class AppRefreshUtils {

    /**
     * @param type         刷新类型, 作为"refresh_type"带给启动页
     * @param killProcess  是否结束当前进程
     * @param clearTask    是否清空当前任务栈
     */
    public static void refreshApp(int type, boolean killProcess, boolean clearTask) {
        Context context = AppEngine.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (intent != null) {
            intent.putExtra("refresh_type", type);
            // NEW_TASK is required because the start comes from the Application context;
            // CLEAR_TASK is added only when clearTask is true.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | (clearTask ? Intent.FLAG_ACTIVITY_CLEAR_TASK : 0));
            context.startActivity(intent);
        }
        // Runs even when no launcher intent was found.
        if (killProcess) {
            AppEngine.setExitProcess(true);
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }
}
