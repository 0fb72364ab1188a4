/*
 * Stand-in for the unserved JPush Android SDK (cn.jpush.android): entry point the app start-up
 * calls. No push service is behind it, so both calls do nothing and no JPush broadcast ever
 * reaches the app's receivers.
 */
package cn.jpush.android.api;

import android.content.Context;

public final class JPushInterface {

    private JPushInterface() {
    }

    public static void setDebugMode(boolean debug) {
    }

    public static void init(Context context) {
    }
}
