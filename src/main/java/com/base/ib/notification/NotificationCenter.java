/*
 * Local notifications keyed by a string tag. send shows a notification immediately. schedule sets
 * an AlarmManager broadcast that AlarmReceiver turns back into send when it fires. cancel removes
 * both the pending alarm and any notification already shown. The tag's hashCode serves as request
 * code and notification id throughout, so one tag addresses the same notification and the same
 * alarm in every method. All calls use AppEngine's Application context.
 */
package com.base.ib.notification;

import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.base.app.AppEngine;

/**
 * 本地通知: 按tag立即显示、定时显示或取消; 通知内容取自intent的"title"和"contentInfo", 点击打开该intent
 */
public class NotificationCenter {
    private static final String CHANNEL_ID = "local_notice";
    private static final String ACTION_ALARM = "com.base.ib.notification.ALARM";

    public static void send(Intent intent, String tag) {
        Context context = AppEngine.getApplication();
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification channels exist from API 26 on; the channel is created once and reused
        // afterwards.
        if (Build.VERSION.SDK_INT >= 26 && manager.getNotificationChannel(CHANNEL_ID) == null) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "通知", NotificationManager.IMPORTANCE_DEFAULT));
        }
        // FLAG_UPDATE_CURRENT replaces the extras of an earlier pending intent for the same tag,
        // so a tap opens the latest intent. FLAG_IMMUTABLE stops the intent from being altered
        // when it is sent.
        PendingIntent contentIntent = PendingIntent.getActivity(context, tag.hashCode(), intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(context.getApplicationInfo().icon)
                .setContentTitle(intent.getStringExtra("title"))
                .setContentText(intent.getStringExtra("contentInfo"))
                .setContentIntent(contentIntent)
                .setAutoCancel(true);
        // Tag plus id identify the notification, so a second send with the same tag replaces the
        // first.
        manager.notify(tag, tag.hashCode(), builder.build());
    }

    public static void post(Intent intent, String tag) {
        send(intent, tag);
    }

    /**
     * 在triggerAtMillis(毫秒时间)显示通知; 同一tag只保留最后一次
     */
    public static void schedule(Intent intent, String tag, long triggerAtMillis) {
        Context context = AppEngine.getApplication();
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // RTC_WAKEUP uses wall-clock time and wakes the device. On newer Android versions the
        // system may deliver set alarms late.
        alarmManager.set(AlarmManager.RTC_WAKEUP, triggerAtMillis, alarmIntent(context, intent, tag));
    }

    public static void cancel(Intent intent, String tag) {
        Context context = AppEngine.getApplication();
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Pending intents match by action, package and request code, not by extras, so any intent
        // passed with the same tag cancels the alarm.
        alarmManager.cancel(alarmIntent(context, intent, tag));
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(tag, tag.hashCode());
    }

    private static PendingIntent alarmIntent(Context context, Intent intent, String tag) {
        // The explicit package and fixed action route the broadcast only to this app's receiver.
        // The original intent and the tag travel along as extras.
        Intent alarm = new Intent(ACTION_ALARM).setPackage(context.getPackageName())
                .putExtra("intent", intent).putExtra("tag", tag);
        // The same tag gives the same request code, and FLAG_UPDATE_CURRENT overwrites the extras,
        // so a later schedule replaces an earlier one.
        return PendingIntent.getBroadcast(context, tag.hashCode(), alarm,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * 闹钟到点时显示通知; 在manifest里声明, 所以进程已结束时也能收到
     */
    public static class AlarmReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent alarm) {
            Intent intent = alarm.getParcelableExtra("intent");
            String tag = alarm.getStringExtra("tag");
            // Alarms missing either extra are dropped.
            if (intent != null && tag != null) {
                send(intent, tag);
            }
        }
    }
}
