/*
 * Handles a tapped push notification. It marks the message as opened when a push_id is present,
 * logs the ids, then passes the trimmed "push" extra and the "source" extra to
 * JumpUtils.handlePushJump.
 */
package net.dravoza.app.push.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.base.app.utils.JumpUtils;

import net.dravoza.app.push.schedule.PushManager2;
import net.dravoza.app.push.schedule.PushRegistrar;

public class PushNotifyReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null) {
            String push_id = intent.getStringExtra("push_id");
            String group_id = intent.getStringExtra("group_id");
            // Only push_id is checked, so group_id may be null when it is passed to
            // markMessageOpened.
            if (!TextUtils.isEmpty(push_id)) {
                PushRegistrar.getInstance().markMessageOpened(context, push_id, group_id);
            }
            PushManager2.logInfo(PushNotifyReceiver.class, "通知被打开push_id=" + push_id + ", group_id=" + group_id);

            String source = intent.getStringExtra("source");
            String push = intent.getStringExtra("push");
            // A missing "push" extra becomes "" here, and handlePushJump is still called with it
            // and with a source that may be null.
            push = push != null ? push.trim() : "";
            JumpUtils.handlePushJump(push, source);
        }
    }

}
