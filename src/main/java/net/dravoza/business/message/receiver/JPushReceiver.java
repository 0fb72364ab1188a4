/*
 * Handles push broadcasts by their action. Registration, notification-received, rich-push and
 * connection intents are only logged. An opened notification navigates to the jumpUrl in its EXTRA
 * JSON, and a custom message goes to handleMessage. handleMessage stores the message in the local
 * database, and only when that insert succeeds does it update the per-type cached MessageBean, the
 * MESSAGE_RED_COUNT preference and the VoiceHolder queue. Order voice playback is decided
 * separately afterwards, and any exception thrown along the way is caught and logged in onReceive.
 */
package net.dravoza.business.message.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.base.app.AppLog;
import com.base.app.ObjectCache;
import com.base.app.Prefs;
import com.base.app.utils.DateUtils;

import net.dravoza.business.common.Router;
import net.dravoza.business.message.db.MessageDatabaseManager;
import net.dravoza.business.message.voice.VoiceHolder;
import net.dravoza.business.message.voice.OrderVoiceHelper;
import net.dravoza.business.message.voice.SoundPlayer;
import net.dravoza.business.message.bean.MessageBean;
import net.dravoza.business.message.bean.MessageOrderBean;

import org.json.JSONException;
import org.json.JSONObject;

public class JPushReceiver extends BroadcastReceiver {

    private static final String TAG = "JIGUANG-Example";

    @Override
    public void onReceive(Context context, Intent intent) {
        // Any Exception below, such as a null bundle or bad EXTRA JSON, ends handling of this
        // intent and is logged.
        try {
            Bundle bundle = intent.getExtras();
            AppLog.d(TAG, "[MyReceiver] onReceive - " + intent.getAction());
            if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
                String regId = bundle.getString("cn.jpush.android.REGISTRATION_ID");
                AppLog.d(TAG, "[MyReceiver] 接收Registration Id : " + regId);

            } else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
                AppLog.d(TAG, "[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString("cn.jpush.android.MESSAGE"));
                handleMessage(context, bundle);
            } else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
                AppLog.d(TAG, "[MyReceiver] 接收到推送下来的通知");
                int notifactionId = bundle.getInt("cn.jpush.android.NOTIFICATION_ID");
                AppLog.d(TAG, "[MyReceiver] 接收到推送下来的通知的ID: " + notifactionId);

            } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
                AppLog.d(TAG, "[MyReceiver] 用户点击打开了通知");
                String extras = bundle.getString("cn.jpush.android.EXTRA");
                AppLog.d(TAG, "[MyReceiver] 接收到推送下来的通知的EXTRA: " + extras);//我们自己定义的键值对
                // EXTRA must be a JSON object with a string jumpUrl, or the JSONException is
                // caught and logged and no page opens.
                String jumpUrl = new JSONObject(extras).getString("jumpUrl");
                Router.start(jumpUrl);
            } else if ("cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK".equals(intent.getAction())) {
                AppLog.d(TAG, "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString("cn.jpush.android.EXTRA"));

            } else if ("cn.jpush.android.intent.CONNECTION".equals(intent.getAction())) {
                boolean connected = intent.getBooleanExtra("cn.jpush.android.CONNECTION_CHANGE", false);
                AppLog.warn(TAG, "[MyReceiver]" + intent.getAction() + " connected state change to " + connected);
            } else {
                AppLog.d(TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());
            }
        } catch (Exception e) {
            AppLog.warn(TAG, "[MyReceiver] onReceive failed: " + e);
            e.printStackTrace();
        }

    }

    /**
     * 处理推送下来的自定义消息
     */
    private void handleMessage(Context context, Bundle bundle) {
        // The three SDK extras drive the rest of this method: message becomes the cached preview
        // text, type picks the cache key and the voice branch, and extras is both stored and
        // parsed.
        String message = bundle.getString("cn.jpush.android.MESSAGE");
        String type = bundle.getString("cn.jpush.android.CONTENT_TYPE");
        String extras = bundle.getString("cn.jpush.android.EXTRA");
        AppLog.i(TAG, "message = " + message + " type = " + type + " extras = " + extras);

        // type 为空时从 extras 中读取
        if (TextUtils.isEmpty(type)) {
            JSONObject bundleObject = null;
            try {
                bundleObject = new JSONObject(extras);
                type = bundleObject.getString("type");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        long serverTime = DateUtils.getServerTime();
        // The cache, red count and queue updates below run only when this insert succeeds; a
        // failed insert skips them but does not skip the voice check further down.
        boolean isInsertSuccess = MessageDatabaseManager.getInstance().insertMessage(serverTime, type, extras);
        if (isInsertSuccess) {

            //更新缓存中该类型的消息
            String messageKey = "message" + type;
            MessageBean messageBean = (MessageBean) ObjectCache.get(messageKey);
            // A missing cache entry is replaced by a fresh bean before its count is incremented.
            if (messageBean == null) {
                messageBean = new MessageBean();
            }
            // The unread count for this type grows by one for each stored message, so a cached
            // new_num of 2 becomes 3 and the preview switches to this message.
            int num = messageBean.getNew_num();
            messageBean.setTime(serverTime);
            messageBean.setType(type);
            messageBean.setLast_message(message);
            messageBean.setNew_num(num + 1);
            ObjectCache.put(messageKey, messageBean);

            //累加消息红点计数
            int oldCount = Prefs.getInt("MESSAGE_RED_COUNT", 0);
            Prefs.putInt("MESSAGE_RED_COUNT", oldCount + 1);

            VoiceHolder.getInstance().getQueue().post(Integer.class, oldCount + 1);
            VoiceHolder.getInstance().getQueue().post(Boolean.class, true);
        }

        // The voice preference defaults to true when it was never set, so order voice plays unless
        // it has been turned off.
        boolean pushVoice = Prefs.getBoolean("push_voice", true);
        // 订单消息播放语音提醒
        if ("7".equals(type) && pushVoice) {
            // fastjson parses the extras into a MessageOrderBean; a parse failure is thrown out to
            // the catch in onReceive.
            MessageOrderBean orderBean = JSON.parseObject(extras, MessageOrderBean.class);
            OrderVoiceHelper.playOrderVoice(SoundPlayer.getInstance(), orderBean);
        }

    }


}
