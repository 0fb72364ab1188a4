/*
 * Lets a subclass run hooks as an RxFragment emits lifecycle events, and can also record page
 * usage. start() must be called after construction. It adds a page tracking subscription when
 * isStatisticsEnabled() is true, and then always adds a subscription that dispatches each handled
 * FragmentEvent to its hook. The page name used by tracking is taken once from getPageName() in
 * the constructor.
 */
package com.base.ib.rxHelper;

import com.base.ib.rxLifecycleHelper.FragmentEvent;
import com.base.ib.statist.ActionStatistics;
import com.base.app.utils.TrackingData;

import rx.functions.Action1;

/**
 * Fragment监听绑定
 */
public abstract class FragmentLifecycleBinder {
    private RxFragment fragment;
    private String pageName = "";

    public FragmentLifecycleBinder(RxFragment fragment) {
        this.pageName = getPageName();
        this.fragment = fragment;
    }

    public void start() {
        if (isStatisticsEnabled()) {
            trackPageUsage(fragment);
        }
        bindLifecycleCallbacks(fragment);
    }

    /**
     * Runs on PAUSE, which the dispatcher below forwards alongside the other events.
     */
    public void pause() {

    }

    public void onCreate() {
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onCreateView() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    public void onDestroyView() {
    }

    public void onAttach() {
    }

    public void detach() {
    }

    private void trackPageUsage(final RxFragment fragment) {
        fragment.lifecycle().subscribe(new Action1<FragmentEvent>() {
            @Override
            public void call(FragmentEvent event) {
                handleEvent(event);
            }

            public void handleEvent(FragmentEvent event) {
                // RESUME marks the page in TrackingData. PAUSE marks it, records the span between
                // the fragment's starttime and endtime, and then unmarks it, in that order.
                if (event.equals(FragmentEvent.RESUME)) {
                    TrackingData.getInstance().setData(true, pageName, "");
                } else if (event.equals(FragmentEvent.PAUSE)) {
                    TrackingData.getInstance().setData(true, pageName, "");
                    ActionStatistics.recordPageTime(fragment.starttime, fragment.endtime);
                    TrackingData.getInstance().setData(false, pageName, "");
                }
            }
        });
    }

    private void bindLifecycleCallbacks(RxFragment fragment) {
        fragment.lifecycle().subscribe(new Action1<FragmentEvent>() {
            @Override
            public void call(FragmentEvent event) {
                handleEvent(event);
            }

            public void handleEvent(FragmentEvent event) {
                // Each of the ten handled events maps to exactly one hook, and an event matches at
                // most one branch, so the order of the checks does not matter. Any other event is
                // ignored.
                if (event.equals(FragmentEvent.CREATE_VIEW)) {
                    onCreateView();
                } else if (event.equals(FragmentEvent.RESUME)) {
                    onResume();
                } else if (event.equals(FragmentEvent.START)) {
                    onStart();
                } else if (event.equals(FragmentEvent.STOP)) {
                    onStop();
                } else if (event.equals(FragmentEvent.CREATE)) {
                    onCreate();
                } else if (event.equals(FragmentEvent.DESTROY)) {
                    onDestroy();
                } else if (event.equals(FragmentEvent.DESTROY_VIEW)) {
                    onDestroyView();
                } else if (event.equals(FragmentEvent.ATTACH)) {
                    onAttach();
                } else if (event.equals(FragmentEvent.DETACH)) {
                    detach();
                } else if (event.equals(FragmentEvent.PAUSE)) {
                    pause();
                }
            }
        });


    }


    public abstract String getPageName();

    public abstract boolean isStatisticsEnabled();
}
