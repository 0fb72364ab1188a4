/*
 * Receives Xiaomi MiPush callbacks. Only a notification click leads to any action; the other
 * callbacks only log. On a click, the message content is parsed as JSON for a "push" field, with
 * the extras used as a fallback, and "taskid" is read from the extras. jump then builds a source
 * string and hands both values to JumpUtils.
 */
package net.dravoza.app.push.receiver;

import android.content.Context;
import android.text.TextUtils;

import com.base.app.AppLog;
import com.base.app.utils.JumpUtils;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class XMPushMessageReceiver extends PushMessageReceiver {
    private static final String TAG = XMPushMessageReceiver.class.getSimpleName();
    /**
     * Written only by onNotificationMessageClicked; it holds the content of the most recently
     * clicked message.
     */
    private String lastContent;

    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
        AppLog.info(TAG, "onReceivePassThroughMessage is called. " + message.toString());
    }

    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
        AppLog.info(TAG, "onNotificationMessageClicked is called. " + message.toString());

        lastContent = message.getContent();
        JSONObject json;
        try {
            // Content that is not JSON leaves json null, which lets the extras supply the push
            // value below.
            json = new JSONObject(lastContent);
        } catch (JSONException e1) {
            json = null;
        }
        String push = "";
        if (json != null) {
            push = json.optString("push");
        }
        String taskId = "";
        Map<String, String> map = message.getExtra();
        if (map != null && !map.isEmpty()) {
            // The extras' "push" is used only when the content is not JSON. If the content is JSON
            // but has no "push" key, push stays "" even when the extras contain one.
            if(json == null && map.containsKey("push")){
                push = map.get("push");
            }
            if (map.containsKey("taskid")) {
                taskId = map.get("taskid");
            }
        }
        jump(message, push, taskId);
    }

    /**
     * Builds the source passed to handlePushJump from the title, the description and, if present,
     * the task id. For title "Sale", description "50% off" and task id "t1", the source is
     * "push:Sale=50% off=t1". With an empty task id it is "push:Sale=50% off".
     */
    public void jump(MiPushMessage message, String push, String taskId) {
        String title = message.getTitle();
        String desc = message.getDescription();
        if (!TextUtils.isEmpty(taskId)) {
            desc = "push:" + title + "=" + desc + "=" + taskId;
        } else {
            desc = "push:" + title + "=" + desc;
        }
        AppLog.info(TAG, "jump is called. " + desc);

        // push can be null when the extras map holds a null value, so it is turned into "" before
        // trimming.
        push = push != null ? push.trim() : "";
        JumpUtils.handlePushJump(push, desc);
    }

    /**
     * Arrival, command and registration callbacks only log the message and change no state.
     */
    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
        AppLog.info(TAG, "onNotificationMessageArrived is called. " + message.toString());
    }

    @Override
    public void onCommandResult(Context context, MiPushCommandMessage message) {
        AppLog.info(TAG, "onCommandResult is called. " + message.toString());
    }

    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
        AppLog.debug(TAG, "onReceiveRegisterResult is called. " + message.toString());
    }
}
