/*
 * Stand-in for com.devtools.inspect, a debug-build inspector that is not a published library:
 * install does nothing.
 */
package com.devtools.inspect;

import android.app.Application;

public final class DevInspector {

    private DevInspector() {
    }

    public static void install(Application application) {
    }
}
