/*
 * Singleton that records a named event through ActionStatistics.onEvent with an empty value. The
 * Context argument is not used.
 */
package com.base.ib.statist.tracker;

import android.content.Context;

import com.base.ib.statist.ActionStatistics;

/**
 * 事件记录
 */
public class EventTracker {
    private static final EventTracker instance = new EventTracker();

    public static EventTracker getInstance() {
        return instance;
    }

    public void logEvent(Context context, String event) {
        ActionStatistics.onEvent(event, "");
    }
}
