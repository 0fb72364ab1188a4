/*
 * Lets a subclass react to an RxActivity's lifecycle by overriding empty hooks, and can also
 * record page usage. After construction, start() subscribes to the activity's lifecycle stream. It
 * adds a tracking subscription only when isStatisticsEnabled() returns true, and then always adds
 * a subscription that forwards events to the hooks. Both subscriptions read the page name captured
 * in the constructor.
 */
package com.base.ib.rxHelper;

import com.base.ib.rxLifecycleHelper.ActivityEvent;
import com.base.ib.statist.ActionStatistics;
import com.base.app.utils.TrackingData;

import rx.functions.Action1;

/**
 * Activity监听绑定
 */
public abstract class ActivityLifecycleBinder {
    private RxActivity activity;
    /**
     * Set once in the constructor from getPageName(), so the tracking code never sees a later
     * change to what getPageName() returns.
     */
    private String pageName = "";

    public ActivityLifecycleBinder(RxActivity activity) {
        this.pageName = getPageName();
        this.activity = activity;
    }

    /**
     * No hook or tracking runs until this is called. Each call adds new subscriptions, so calling
     * it twice delivers every event twice.
     */
    public void start() {
        if (isStatisticsEnabled()) {
            trackPageUsage(activity);
        }
        bindLifecycleCallbacks(activity);
    }

    public void onCreate() {
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onRestart() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    private void trackPageUsage(RxActivity activity) {
        activity.lifecycle().subscribe(new Action1<ActivityEvent>() {
            @Override
            public void call(ActivityEvent event) {
                handleEvent(event);
            }

            public void handleEvent(ActivityEvent event) {
                // On RESUME the page is marked in TrackingData. On PAUSE it is marked, the span
                // between the activity's starttime and endtime is recorded, and the page is then
                // unmarked, in that order.
                if (event.equals(ActivityEvent.RESUME)) {
                    TrackingData.getInstance().setData(true, pageName, "");
                } else if (event.equals(ActivityEvent.PAUSE)) {
                    TrackingData.getInstance().setData(true, pageName, "");
                    ActionStatistics.recordPageTime(activity.starttime, activity.endtime);
                    TrackingData.getInstance().setData(false, pageName, "");
                }
            }
        });
    }

    private void bindLifecycleCallbacks(RxActivity activity) {
        activity.lifecycle().subscribe(new Action1<ActivityEvent>() {
            @Override
            public void call(ActivityEvent event) {
                handleEvent(event);
            }

            public void handleEvent(ActivityEvent event) {
                // Events that have no hook here, such as PAUSE, are ignored.
                if (event.equals(ActivityEvent.CREATE)) {
                    onCreate();
                } else if (event.equals(ActivityEvent.RESUME)) {
                    onResume();
                } else if (event.equals(ActivityEvent.START)) {
                    onStart();
                } else if (event.equals(ActivityEvent.STOP)) {
                    onStop();
                } else if (event.equals(ActivityEvent.RESTART)) {
                    onRestart();
                } else if (event.equals(ActivityEvent.DESTROY)) {
                    onDestroy();
                }
            }
        });
    }


    public abstract String getPageName();

    public abstract boolean isStatisticsEnabled();
}
