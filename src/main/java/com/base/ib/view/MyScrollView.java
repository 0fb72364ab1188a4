/*
 * A ScrollView that reports each vertical scroll position to one listener and tells a second
 * listener when scrolling has stopped. Every scroll change cancels and reposts a delayed check;
 * the check reposts itself until getScrollY reads the same on two consecutive runs, then calls the
 * stopped listener. Direction flags are kept from the size of each change.
 */
package com.base.ib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class MyScrollView extends ScrollView {

    private OnScrollListener scrollListener;

    /**
     * Scroll Y seen by the previous check run; it starts at 0, so after scrolling to 300 and
     * stopping, the first run sees 0 against 300 and reposts, and the second run 100 ms later
     * reports the stop.
     */
    private int lastScrollY;

    /*
     * How long to wait (in milliseconds) before a
     * scroll is considered finished.
     */
    private int scrollCheckDelay = 100;

    /*
     * Checks whether scrolling has ended
     */
    private Runnable scrollCheckRunnable = new Runnable() {
        @Override
        public void run() {
            int currentScrollY = getScrollY();
            if (lastScrollY - currentScrollY == 0) {

                if (scrollStoppedListener != null) {
                    scrollStoppedListener.onScrollStopped();
                }
            } else {

                lastScrollY = getScrollY();
                postDelayed(scrollCheckRunnable, scrollCheckDelay);
            }
        }
    };

    public MyScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

    }

    public MyScrollView(Context context) {
        this(context, null);
    }

    public MyScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    // detect scroll stop.
    private OnScrollStoppedListener scrollStoppedListener;

    public interface OnScrollListener {
        void onScroll(int currentY);
    }

    public void setOnScrollStoppedListener(OnScrollStoppedListener listener) {

        scrollStoppedListener = listener;
    }

    public interface OnScrollStoppedListener {
        void onScrollStopped();
    }

    public void setOnScrollListener(OnScrollListener l) {
        scrollListener = l;
    }

    @Override
    public int computeVerticalScrollRange() {
        return super.computeVerticalScrollRange();
    }

    private boolean scrollingDown = false;
    private boolean scrollingUp = false;

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);

        if (t == 0) {
            scrollingDown = false;
            scrollingUp = false;
        }
        // A change must exceed 20 pixels to set a direction, e.g. oldt 100 to t 130 marks down;
        // smaller steps keep the previous flags, and reaching the top clears both.
        if (t - oldt > 20) {
            scrollingDown = true;
            scrollingUp = false;
        } else if (t - oldt < -20) {
            scrollingDown = false;
            scrollingUp = true;
        }

        if (scrollListener != null) {
            scrollListener.onScroll(t);
        }
        // Each change restarts the check, so the stopped-scroll listener hears once Y holds still.
        removeCallbacks(scrollCheckRunnable);
        postDelayed(scrollCheckRunnable, scrollCheckDelay);
    }
}
