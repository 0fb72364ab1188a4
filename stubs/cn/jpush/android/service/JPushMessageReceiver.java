/*
 * Stand-in for the unserved JPush Android SDK (cn.jpush.android): base class of the app's
 * receivers for tag and alias operation results. onReceive reads the result broadcast the
 * stand-in JPushInterface sends (operation, sequence, error code) and calls the matching callback;
 * the callbacks themselves do nothing.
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
        JPushMessage message = new JPushMessage(intent.getIntExtra("sequence", 0), intent.getIntExtra("errorCode", 0));
        if ("alias".equals(intent.getStringExtra("operation"))) {
            onAliasOperatorResult(context, message);
        } else if ("tags".equals(intent.getStringExtra("operation"))) {
            onTagOperatorResult(context, message);
        }
    }

    public void onTagOperatorResult(Context context, JPushMessage message) {
    }

    public void onCheckTagOperatorResult(Context context, JPushMessage message) {
    }

    public void onAliasOperatorResult(Context context, JPushMessage message) {
    }
}
