/*
 * Stand-in for the unserved JPush Android SDK (cn.jpush.android): entry point the app start-up
 * calls. No push service is behind it, so both calls do nothing and no JPush broadcast ever
 * reaches the app's receivers.
 */
package cn.jpush.android.api;

import android.content.Context;

import java.util.Set;

public final class JPushInterface {

    private JPushInterface() {
    }

    public static void setDebugMode(boolean debug) {
    }

    public static void init(Context context) {
    }

    // alias / tag operations: no push service answers, so no result broadcast follows
    public static void setAlias(Context context, int sequence, String alias) {
    }

    public static void deleteAlias(Context context, int sequence) {
    }

    public static void setTags(Context context, int sequence, Set<String> tags) {
    }

    public static void cleanTags(Context context, int sequence) {
    }
}
