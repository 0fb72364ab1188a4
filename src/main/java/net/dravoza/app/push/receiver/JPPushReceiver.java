/*
 * Reacts to three broadcast actions. A connectivity change and a screen unlock both call
 * PushManager2.startSelfBuiltPush with false. A custom alarm action calls pullMessage. Any other
 * action is ignored.
 */
package net.dravoza.app.push.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import net.dravoza.app.push.schedule.PushManager2;

public class JPPushReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        // A null intent would fail at getAction, so it returns early.
        if (null == intent) {
            return;
        }

        String action = intent.getAction();
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) { // 网络状态切换
            PushManager2.logInfo(JPPushReceiver.class,"网络状态切换...");
            PushManager2.startSelfBuiltPush(context, false);

        } else if (Intent.ACTION_USER_PRESENT.equals(action)) { // 解锁屏幕
            PushManager2.logInfo(JPPushReceiver.class,"解锁屏幕...");
            PushManager2.startSelfBuiltPush(context, false);
        } else if ("net.dravoza.push.http.ON_ALARM".equals(action)) {
            PushManager2.logInfo(JPPushReceiver.class, "使用pull模式on alarm ");
            PushManager2.pullMessage(context);
        }
    }
}
