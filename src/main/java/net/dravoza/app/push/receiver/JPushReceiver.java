package net.dravoza.app.push.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.base.app.AppLog;
import com.base.app.CacheManager;
import com.base.app.Prefs;
import com.base.app.utils.DateUtils;

import net.dravoza.app.common.controller.DravozaController;
import net.dravoza.business.message.bean.MessageBean;
import net.dravoza.app.message.db.MessageDao;
import net.dravoza.app.message.manager.MessageManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义接收器
 */
public class JPushReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            Bundle bundle = intent.getExtras();
            AppLog.debug("JIGUANG-Example", "[MyReceiver] onReceive - " + intent.getAction());
            if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
                AppLog.debug("JIGUANG-Example", "[MyReceiver] 接收Registration Id : " + bundle.getString("cn.jpush.android.REGISTRATION_ID"));
            } else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
                AppLog.debug("JIGUANG-Example", "[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString("cn.jpush.android.MESSAGE"));
                handleMessage(context, bundle);
            } else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
                AppLog.debug("JIGUANG-Example", "[MyReceiver] 接收到推送下来的通知");
                AppLog.debug("JIGUANG-Example", "[MyReceiver] 接收到推送下来的通知的ID: " + bundle.getInt("cn.jpush.android.NOTIFICATION_ID"));
            } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
                AppLog.debug("JIGUANG-Example", "[MyReceiver] 用户点击打开了通知");
                String extra = bundle.getString("cn.jpush.android.EXTRA");
                AppLog.debug("JIGUANG-Example", "[MyReceiver] 接收到推送下来的通知的EXTRA: " + extra);
                //处理打开
                JSONObject json = new JSONObject(extra);
                String url = json.getString("jumpUrl");
                DravozaController.start(url);
            } else if ("cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK".equals(intent.getAction())) {
                AppLog.debug("JIGUANG-Example", "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString("cn.jpush.android.EXTRA"));
            } else if ("cn.jpush.android.intent.CONNECTION".equals(intent.getAction())) {
                boolean connected = intent.getBooleanExtra("cn.jpush.android.CONNECTION_CHANGE", false);
                AppLog.warn("JIGUANG-Example", "[MyReceiver]" + intent.getAction() + " connected state change to " + connected);
            } else {
                AppLog.debug("JIGUANG-Example", "[MyReceiver] Unhandled intent - " + intent.getAction());
            }
        } catch (Exception e) {
            AppLog.warn("JIGUANG-Example", "[MyReceiver] onReceive failed: " + e);
            e.printStackTrace();
        }
    }

    private void handleMessage(Context context, Bundle bundle) {
        String message = bundle.getString("cn.jpush.android.MESSAGE");
        String type = bundle.getString("cn.jpush.android.CONTENT_TYPE");
        String extras = bundle.getString("cn.jpush.android.EXTRA");
        AppLog.info("JIGUANG-Example", "message = " + message + " type = " + type + " extras = " + extras);

        if (TextUtils.isEmpty(type)) {
            try {
                type = new JSONObject(extras).getString("type");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        long time = DateUtils.getServerTime();
        boolean received = MessageDao.getInstance().insertMessage(time, type, extras);
        if (received) {
            String cachedMessageKey = "message" + type;
            MessageBean messageBean = (MessageBean) CacheManager.get(cachedMessageKey);
            if (messageBean == null) {
                messageBean = new MessageBean();
            }
            int newNum = messageBean.getNew_num();
            messageBean.setTime(time);
            messageBean.setType(type);
            messageBean.setLast_message(message);
            messageBean.setNew_num(newNum + 1);
            CacheManager.put(cachedMessageKey, messageBean);

            //更新未读消息数量
            int count = Prefs.getInt("MESSAGE_RED_COUNT", 0);
            Prefs.putInt("MESSAGE_RED_COUNT", count + 1);
            MessageManager.getInstance().getRxBus().post(Integer.class, count + 1);
            MessageManager.getInstance().getRxBus().post(Boolean.class, true);
        }
    }

}
