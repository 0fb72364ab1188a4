/*
 * Stand-in for the unserved JPush Android SDK (cn.jpush.android): base class of the app's
 * receivers for tag and alias operation results. With no push service nothing is delivered;
 * onReceive ignores the broadcast and the callbacks do nothing.
 */
package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.JPushMessage;

public abstract class JPushMessageReceiver extends BroadcastReceiver {

    public JPushMessageReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
    }

    public void onTagOperatorResult(Context context, JPushMessage message) {
    }

    public void onCheckTagOperatorResult(Context context, JPushMessage message) {
    }

    public void onAliasOperatorResult(Context context, JPushMessage message) {
    }
}
