package net.dravoza.app.push.schedule;

import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.base.app.AppLog;
import com.base.app.MapBean;
import com.base.app.utils.PushPrefs;

import net.dravoza.app.R;
import net.dravoza.app.push.MqttService;
import net.dravoza.app.push.api.PushApi;
import net.dravoza.app.push.bean.HttpPushMessage;
import net.dravoza.app.push.receiver.JPPushReceiver;
import net.dravoza.app.push.receiver.PushNotifyReceiver;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 自建推送：MqttService长连接收消息；连接失败时改用定时拉取（ON_ALARM广播 → pullMessage）。
 * 收到的消息去重后以通知展示，点击通知交给PushNotifyReceiver。
 */
public class PushManager2 {
    private static final String TAG = "PushManager2";
    // 自建推送服务地址（与MqttService连接的主机相同）
    static final String PULL_URL = "http://push.example/message/pull";
    static final String REPORT_URL = "http://push.example/message/report";
    private static final String CHANNEL_ID = "push";
    private static final int MAX_KEYS = 50;

    /**
     * 登录状态变化时调用，restart为true时重新建立自建推送连接
     */
    public static void startPush(Context context, boolean restart) {
        startSelfBuiltPush(context, restart);
    }

    public static void startSelfBuiltPush(Context context, boolean restart) {
        if (!PushPrefs.getInstance(context).isPushNotificationEnabled()) {
            logInfo(PushManager2.class, "push notification disabled");
            return;
        }
        Intent intent = new Intent("net.dravoza.push.mqtt.REGISTER");
        intent.setClass(context, MqttService.class);
        try {
            if (restart) {
                context.stopService(intent);
            }
            context.startService(intent);
        } catch (Exception e) {
            log(PushManager2.class, 2, "start MqttService failed: " + e);
        }
    }

    /**
     * 长连接不可用时打开（或关闭）定时拉取
     */
    public static void setAlarm(MqttService service, boolean on) {
        AlarmManager am = (AlarmManager) service.getApplicationContext().getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent("net.dravoza.push.http.ON_ALARM");
        intent.setClass(service, JPPushReceiver.class);
        PendingIntent pi = PendingIntent.getBroadcast(service, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        if (on) {
            long interval = PushPrefs.getInstance(service).getPushPullTime() * 1000L;
            am.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + interval, interval, pi);
        } else {
            am.cancel(pi);
        }
    }

    /**
     * 拉取模式：请求未读推送并逐条处理
     */
    public static void pullMessage(final Context context) {
        new Thread() {
            @Override
            public void run() {
                MapBean mapBean = PushApi.fetchData(PULL_URL);
                String data = mapBean.getString("data");
                if (!"1000".equals(mapBean.getCode()) || TextUtils.isEmpty(data)) {
                    logInfo(PushManager2.class, "pull message, code=" + mapBean.getCode());
                    return;
                }
                PushPrefs.getInstance(context).setLastPushTime(System.currentTimeMillis() / 1000);
                try {
                    JSONArray array = data.trim().startsWith("[") ? new JSONArray(data) : new JSONArray().put(new JSONObject(data));
                    for (int i = 0; i < array.length(); i++) {
                        handleMessage(context, array.optJSONObject(i));
                    }
                } catch (Exception e) {
                    log(PushManager2.class, 2, "pull message parse error: " + e);
                }
            }
        }.start();
    }

    public static void receivePush(MqttService service, String message) {
        try {
            handleMessage(service, new JSONObject(message));
        } catch (Exception e) {
            log(PushManager2.class, 2, "receive push parse error: " + e);
        }
    }

    private static void handleMessage(Context context, JSONObject json) {
        if (json == null) return;
        HttpPushMessage message = new HttpPushMessage(json);
        if (TextUtils.isEmpty(message.getPush_id())) return;
        PushPrefs prefs = PushPrefs.getInstance(context);
        // 去重：已展示过的push_id不再展示
        String keys = prefs.getMessageKeyArray();
        JSONArray keyArray;
        try {
            keyArray = TextUtils.isEmpty(keys) ? new JSONArray() : new JSONArray(keys);
        } catch (Exception e) {
            keyArray = new JSONArray();
        }
        for (int i = 0; i < keyArray.length(); i++) {
            if (message.getPush_id().equals(keyArray.optString(i))) return;
        }
        JSONArray newKeys = new JSONArray();
        for (int i = Math.max(0, keyArray.length() - MAX_KEYS + 1); i < keyArray.length(); i++) {
            newKeys.put(keyArray.optString(i));
        }
        newKeys.put(message.getPush_id());
        prefs.setMessageKeyArray(newKeys.toString());
        if (message.getExpiredTime() > 0 && message.getExpiredTime() < System.currentTimeMillis() / 1000) {
            logInfo(PushManager2.class, "message expired, push_id=" + message.getPush_id());
            return;
        }
        if (!prefs.isPushNotificationEnabled()) return;
        showNotification(context, message);
    }

    private static void showNotification(Context context, HttpPushMessage message) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= 26) {
            nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "push", NotificationManager.IMPORTANCE_DEFAULT));
        }
        Intent intent = new Intent(context, PushNotifyReceiver.class);
        intent.putExtra("push_id", message.getPush_id());
        intent.putExtra("group_id", message.getGroup_id());
        intent.putExtra("source", "push:" + message.getTitle() + "=" + message.getContent());
        intent.putExtra("push", message.getCustom_property());
        int id = message.getPush_id().hashCode();
        PendingIntent pi = PendingIntent.getBroadcast(context, id, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.mipmap.app_icon)
                .setContentTitle(message.getTitle())
                .setContentText(message.getContent())
                .setAutoCancel(true)
                .setContentIntent(pi);
        if (message.getSound() == 1) builder.setDefaults(NotificationCompat.DEFAULT_SOUND);
        nm.notify(id, builder.build());
        log(PushManager2.class, 1, "show notification push_id=" + message.getPush_id());
    }

    /**
     * level：1 普通，2 错误
     */
    public static void log(Class<?> cls, int level, String msg) {
        if (level >= 2) {
            AppLog.error(TAG, cls.getSimpleName() + ": " + msg);
        } else {
            AppLog.info(TAG, cls.getSimpleName() + ": " + msg);
        }
    }

    public static void logInfo(Class<?> cls, String msg) {
        log(cls, 1, msg);
    }
}
