/*
 * Extends a view pager so that it moves forward one page at a time on a timer posted to a Handler,
 * and pauses that timer while the user touches it. A task that reposts itself drives the timer.
 * Touch down removes the task, touch up or cancel posts it again, and window attach and detach
 * restart and stop it. Touch interception asks the parent to leave gestures to the pager until a
 * drag turns vertical, or leftward, past the touch slop.
 */
package net.dravoza.app.common.view.banner;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.base.ib.view.HackyViewPager;

public class AutoScrollViewPager extends HackyViewPager {
    private static final String TAG = "autoscrollviewpager";
    private boolean isAutoScroll = true;
    /**
     * Time between automatic page advances in milliseconds, 4000 by default.
     */
    private long mDelayTime = 4 * 1000L;
    private Handler mHandler = new Handler();
    private int startX;
    private int startY;
    private int scaledTouchSlop;

    public AutoScrollViewPager(Context context) {
        super(context);
        init();
    }

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public void setAutoScroll(boolean autoScroll) {
        this.isAutoScroll = autoScroll;
    }

    private void init() {
        scaledTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    /**
     * Moves to the next page with animation, then reposts itself, so once started it repeats every
     * mDelayTime until removeCallbacks clears it.
     */
    private Runnable mAutoScrollTask = new Runnable() {
        @Override
        public void run() {
            int nextItem = getCurrentItem() + 1;
            setCurrentItem(nextItem, true);
            mHandler.postDelayed(this, mDelayTime);
        }
    };

    /**
     * Only queues the first run, because the task keeps itself going after that; it does nothing
     * when auto-scroll is turned off.
     */
    public void autoScroll() {
        if (isAutoScroll) {
            mHandler.postDelayed(mAutoScrollTask, mDelayTime);
        }
    }

    public void stopScroll() {
        mHandler.removeCallbacks(mAutoScrollTask);
    }

    public void setDelayTime(long delayTime) {
        // Zero and negative delays are ignored, so the previous interval stays.
        if(delayTime > 0){
            this.mDelayTime = delayTime;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Counts the attached child page views, not the slides; with one child or none the parent
        // keeps normal interception.
        if (getChildCount() > 1) {
            int endY = (int) event.getY();
            int endX = (int) event.getX();
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    startY = endY;
                    startX = endX;
                    // Claims the gesture at touch down, so that a scrolling parent cannot take it
                    // before the drag direction is known.
                    getParent().requestDisallowInterceptTouchEvent(true);
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Distances are measured from the DOWN point, not per event.
                    int disY = Math.abs(startY - endY);
                    int disX = Math.abs(startX - endX);
                    if(disY > disX && disY > scaledTouchSlop){//Y>X 上下滑动
                        getParent().requestDisallowInterceptTouchEvent(false);
                    }
                    // A negative endX - startX means the finger moved left; start 300 and end 250
                    // with a slop of 24 gives -50, which passes.
                    if(disX > disY && endX - startX < -scaledTouchSlop){//X>Y, 左右滑 并且是想向左滑动
                        getParent().requestDisallowInterceptTouchEvent(false);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    startY = 0;
                    startX = 0;
                    getParent().requestDisallowInterceptTouchEvent(false);
                    break;
            }
        }
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (getChildCount() > 1) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Pausing at touch down keeps the timer from changing pages under the finger.
                    stopScroll();
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    autoScroll();
                    break;
                default:
                    break;
            }
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (getChildCount() > 1) {
            // Removing any pending task before posting a new one keeps a single timer after
            // repeated attaches.
            stopScroll();
            autoScroll();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopScroll();
    }
}
