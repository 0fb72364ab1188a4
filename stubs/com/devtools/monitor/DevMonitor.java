/*
 * Stand-in for com.devtools.monitor, a debug-build leak monitor that is not a published library:
 * there is no separate monitor process (isInMonitorProcess is false) and install does nothing.
 */
package com.devtools.monitor;

import android.app.Application;
import android.content.Context;

public final class DevMonitor {

    private DevMonitor() {
    }

    public static boolean isInMonitorProcess(Context context) {
        return false;
    }

    public static void install(Application application) {
    }
}
