/*
 * Receives the push SDK's tag, tag-check and alias operation results and hands each one to the
 * shared PushEventDispatcher before the SDK base class runs its own handling.
 */
package net.dravoza.business.message.receiver;

import android.content.Context;

import cn.jpush.android.api.JPushMessage;

import net.dravoza.app.push.schedule.PushEventDispatcher;

public class JPushMessageReceiver extends cn.jpush.android.service.JPushMessageReceiver {


    @Override
    public void onTagOperatorResult(Context context, JPushMessage jPushMessage) {
        // The dispatcher is called first, so it sees the result before the base class handles it;
        // the other two callbacks keep the same order.
        PushEventDispatcher.getInstance().onTagOperatorResult(context, jPushMessage);
        super.onTagOperatorResult(context, jPushMessage);
    }


    @Override
    public void onCheckTagOperatorResult(Context context, JPushMessage jPushMessage) {
        PushEventDispatcher.getInstance().onCheckTagOperatorResult(context, jPushMessage);
        super.onCheckTagOperatorResult(context, jPushMessage);
    }


    @Override
    public void onAliasOperatorResult(Context context, JPushMessage jPushMessage) {
        PushEventDispatcher.getInstance().onAliasOperatorResult(context, jPushMessage);
        super.onAliasOperatorResult(context, jPushMessage);
    }
}
