/*
 * Holds the statistics on/off flag, a per-install device id kept in preferences, and an in-memory
 * session id. Page pause and resume calls drive the session. A pause notes the time and flushes
 * the queued rows. A resume starts a new session id if more than 30 seconds have passed since that
 * pause.
 */
package com.base.ib.statist;

import android.app.Application;
import android.content.SharedPreferences;
import android.os.SystemClock;

import com.base.app.AppEngine;

import java.util.UUID;

/**
 * 统计会话与设备标识: 设备id持久保存, 页面离开超过30秒后回来开始新会话
 */
public class StatistManager {
    private static final long SESSION_TIMEOUT = 30 * 1000L;
    private static StatistManager instance;

    private boolean enabled;
    private String deviceId;
    private String sessionId = UUID.randomUUID().toString();
    private long pauseTime;

    public static synchronized StatistManager getInstance() {
        if (instance == null) {
            instance = new StatistManager();
        }
        return instance;
    }

    public void init(Application application) {
        getDeviceId();
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void onPageResume() {
        // A pauseTime of 0 means no pause is pending, so a resume with no earlier pause keeps the
        // session. Example: paused at 100000 ms and resumed at 131000 ms gives 31000 > 30000, so a
        // new session starts.
        if (pauseTime > 0 && SystemClock.elapsedRealtime() - pauseTime > SESSION_TIMEOUT) {
            sessionId = UUID.randomUUID().toString();
        }
        pauseTime = 0;
    }

    public void onPagePause() {
        pauseTime = SystemClock.elapsedRealtime();
        // Each pause pushes the rows queued so far toward the database without waiting for the
        // periodic flush.
        StatistSender.getInstance().send();
    }

    public synchronized String getDeviceId() {
        if (deviceId == null) {
            SharedPreferences preferences = StatistSettings.getInstance(AppEngine.getApplication()).getPreferences();
            deviceId = preferences.getString("device_id", null);
            if (deviceId == null) {
                // Stored without dashes as 32 hex characters. apply writes in the background, and
                // later reads return the cached field.
                deviceId = UUID.randomUUID().toString().replace("-", "");
                preferences.edit().putString("device_id", deviceId).apply();
            }
        }
        return deviceId;
    }

    public String getJpid() {
        return getDeviceId();
    }

    public String getUniqueId() {
        return getDeviceId();
    }

    public String getHgId() {
        return getDeviceId();
    }

    public String getId() {
        return getDeviceId();
    }

    public String getSessionId() {
        return sessionId;
    }
}
