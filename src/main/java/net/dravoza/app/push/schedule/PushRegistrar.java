/*
 * Reports that a push message was opened. A lazily created shared instance runs each report on a
 * new background thread, so the caller never waits on the network. That thread calls
 * PushApi.reportPush with the push and group ids at PushManager2.REPORT_URL, then logs the
 * returned code.
 */
package net.dravoza.app.push.schedule;

import android.content.Context;

import com.base.app.MapBean;

import net.dravoza.app.push.api.PushApi;

/**
 * 推送点击上报
 */
public class PushRegistrar {
    private static PushRegistrar instance;

    /**
     * Synchronized so that two threads calling this at the same time cannot both see null and
     * create separate instances.
     */
    public static synchronized PushRegistrar getInstance() {
        if (instance == null) {
            instance = new PushRegistrar();
        }
        return instance;
    }

    public void markMessageOpened(Context context, final String pushId, final String groupId) {
        new Thread() {
            @Override
            public void run() {
                MapBean result = PushApi.reportPush(PushManager2.REPORT_URL, pushId, groupId);
                PushManager2.logInfo(PushRegistrar.class, "report opened push_id=" + pushId + ", code=" + result.getCode());
            }
        }.start();
    }
}
