/*
 * Wraps MiPushClient calls that register or unregister the app, subscribe to a channel topic and
 * set a user alias. Every call uses one application context, which is read when the class is
 * initialised.
 */
package net.dravoza.app.push.schedule;

import android.content.Context;
import android.text.TextUtils;

import com.base.app.AppEngine;
import com.base.ib.config.AppConfig;
import com.base.app.utils.AppUtils;
import com.base.app.utils.DeviceInfo;
import com.xiaomi.mipush.sdk.MiPushClient;

public class XiaomiPusher {
    private static XiaomiPusher instance;
    private static Context mContext =AppEngine.getApplication();

    public static XiaomiPusher getInstance() {
        if (instance == null) {
            instance = new XiaomiPusher();
        }
        return instance;
    }

    private String getAppId() {
        // AppConfig.DEV_MODE picks the credentials, so dev and release builds register under
        // separate app ids and keys.
        return AppConfig.DEV_MODE ? "YOUR_MI_PUSH_APP_ID_DEV" : "YOUR_MI_PUSH_APP_ID";
    }

    private String getAppKey() {
        return AppConfig.DEV_MODE ? "YOUR_MI_PUSH_APP_KEY_DEV" : "YOUR_MI_PUSH_APP_KEY";
    }

    public void register() {
        MiPushClient.registerPush(mContext, getAppId(), getAppKey());
    }

    public void unregister() {
        MiPushClient.unregisterPush(mContext);
    }

    public void subscribeTopic() {
        String channel = DeviceInfo.getChannel();
        String appChannel = AppUtils.getChannel();
        // The topic joins the device channel and the app channel with a colon, so "a" and "b" give
        // "a:b".
        String topic = channel + ":" + appChannel;
        MiPushClient.subscribe(mContext, topic, null);
    }

    public void setAlias(String alias) {
        // A null or empty alias is skipped.
        if (!TextUtils.isEmpty(alias)) {
            MiPushClient.setAlias(mContext, alias, null);
        }
    }
}
