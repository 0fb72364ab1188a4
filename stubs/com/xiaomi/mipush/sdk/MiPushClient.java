/*
 * Stand-in for the unserved Xiaomi push SDK (com.xiaomi.mipush.sdk): registration, topic and
 * alias calls. No push service is behind it: every call does nothing and no registration result
 * or message ever arrives.
 */
package com.xiaomi.mipush.sdk;

import android.content.Context;

public final class MiPushClient {

    private MiPushClient() {
    }

    public static void registerPush(Context context, String appId, String appKey) {
    }

    public static void unregisterPush(Context context) {
    }

    public static void subscribe(Context context, String topic, String category) {
    }

    public static void setAlias(Context context, String alias, String category) {
    }
}
