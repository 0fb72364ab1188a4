/*
 * Stand-in for the unserved Getui push SDK (com.igexin.sdk): the push manager the app turns on
 * and off and binds aliases with. No push service is behind it: the calls do nothing and the
 * boolean calls answer false (not done).
 */
package com.igexin.sdk;

import android.content.Context;

public class PushManager {

    private static final PushManager INSTANCE = new PushManager();

    private PushManager() {
    }

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public void turnOnPush(Context context) {
    }

    public void turnOffPush(Context context) {
    }

    public boolean bindAlias(Context context, String alias) {
        return false;
    }

    public boolean unBindAlias(Context context, String alias, boolean isSelf) {
        return false;
    }

    public void stopService(Context context) {
    }

    public boolean sendFeedbackMessage(Context context, String taskId, String messageId, int actionId) {
        return false;
    }
}
