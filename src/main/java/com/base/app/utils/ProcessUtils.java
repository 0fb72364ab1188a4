/*
 * Classifies the current process by comparing its name with the package name; the name is found by
 * matching this pid against the running app processes.
 */
package com.base.app.utils;

import android.app.ActivityManager;
import android.content.Context;

public class ProcessUtils {

    /**
     * 获取进程类型
     */
    public static int getProcessType(Context context) {
        // Result codes: 0 for the main process, 1 for the ":pushservice" process, and 2 for
        // anything else, including a name that could not be found.
        int type = 2; // 默认其他进程

        String packageName = context.getPackageName();
        String processName = getProcessName(context);

        if (processName != null) {
            if (processName.equals(packageName)) {
                type = 0; // 全局进程
            } else if (processName.equals(packageName + ":pushservice")) {
                type = 1; // push进程
            }
        }

        return type;
    }

    /**
     * 获取进程名
     */
    public static String getProcessName(Context context) {
        String currentProcessName = null;
        int currentPid = android.os.Process.myPid();

        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo runningAppProcess : manager.getRunningAppProcesses()) {
            if (runningAppProcess.pid == currentPid) {
                currentProcessName = runningAppProcess.processName;
                break;
            }
        }

        // Null when no running entry matches this pid.
        return currentProcessName;
    }
}
