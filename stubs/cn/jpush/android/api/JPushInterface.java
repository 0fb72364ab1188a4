/*
 * Stand-in for the unserved JPush Android SDK (cn.jpush.android): entry point the app calls. No
 * push service is behind it: init does nothing, and no message reaches the app's receivers unless
 * the host (a test) delivers one. An alias or tag operation is answered as the service answers it:
 * a RECEIVE_MESSAGE broadcast to the app's category with the operation, its sequence and values,
 * which the app's JPushMessageReceiver takes.
 */
package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.Set;

public final class JPushInterface {

    private JPushInterface() {
    }

    public static void setDebugMode(boolean debug) {
    }

    public static void init(Context context) {
    }

    public static void setAlias(Context context, int sequence, String alias) {
        answer(context, new Intent().putExtra("alias", alias), sequence, "alias");
    }

    public static void deleteAlias(Context context, int sequence) {
        answer(context, new Intent(), sequence, "alias");
    }

    public static void setTags(Context context, int sequence, Set<String> tags) {
        answer(context, new Intent().putStringArrayListExtra("tags", new ArrayList<>(tags)), sequence, "tags");
    }

    public static void cleanTags(Context context, int sequence) {
        answer(context, new Intent(), sequence, "tags");
    }

    private static void answer(Context context, Intent result, int sequence, String operation) {
        context.sendBroadcast(result.setAction("cn.jpush.android.intent.RECEIVE_MESSAGE").addCategory(context.getPackageName())
                .putExtra("operation", operation).putExtra("sequence", sequence).putExtra("errorCode", 0));
    }
}
