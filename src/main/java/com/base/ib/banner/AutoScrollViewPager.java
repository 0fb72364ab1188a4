/*
 * Adds a timed page advance and parent touch handling to the pager. A task posted on a Handler
 * moves one page forward every mDelayTime milliseconds and reposts itself, so it keeps running
 * until stopScroll removes it. Touch events pause it on DOWN and restart it on UP or CANCEL, and
 * attaching and detaching the view start and stop it. onInterceptTouchEvent records the DOWN point
 * and lets the parent take vertical drags and leftward drags. Every requestLayout also posts a
 * re-measure and layout of the pager at its current bounds.
 */
package com.base.ib.banner;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.base.ib.view.HackyViewPager;

/**
 * 自动滚动的ViewPager
 */
public class AutoScrollViewPager extends HackyViewPager {
    /**
     * Only autoScroll checks this flag, so clearing it does not cancel a task already posted;
     * stopScroll is needed for that.
     */
    private boolean isAutoScroll = true;
    /**
     * Interval in milliseconds between page advances; setDelayTime ignores zero or negative
     * values, so it stays positive.
     */
    private long mDelayTime = 4000;
    private Handler mHandler = new Handler();
    // 用于ACTION_MOVE时判断是否允许parent拦截事件
    private int startX, startY, scaledTouchSlop;
    private Runnable mAutoScrollTask = new Runnable() {
        @Override
        public void run() {
            // Advances by one with no wrap here; with a carousel adapter reporting
            // Integer.MAX_VALUE pages the index just grows, e.g. from 5 to 6, and the adapter maps
            // it back with a modulo.
            int item = getCurrentItem() + 1;
            setCurrentItem(item, true);
            requestLayout();
            // Reposting makes the loop keep itself going, so a second autoScroll without a
            // stopScroll first would queue a second loop; onAttachedToWindow and the touch
            // handling stop before they start.
            mHandler.postDelayed(this, mDelayTime);
        }
    };

    public AutoScrollViewPager(Context context) {
        super(context);
        init();
    }

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * 设置是否自动滚动
     *
     * @param autoScroll 是否自动滚动
     */
    public void setAutoScroll(boolean autoScroll) {
        this.isAutoScroll = autoScroll;
    }

    @Override
    public void requestLayout() {
        super.requestLayout();
        // The posted task runs after the current message and forces measure and layout at the
        // current size.
        post(mRelayoutTask);
    }

    private void init() {
        ViewConfiguration configuration = ViewConfiguration.get(getContext());
        scaledTouchSlop = configuration.getScaledTouchSlop();// 获得能够进行手势滑动的距离
    }

    public void autoScroll() {
        if (isAutoScroll) {
            // Does nothing while isAutoScroll is false; the first advance comes one full delay
            // after this call.
            mHandler.postDelayed(mAutoScrollTask, mDelayTime);
        }
    }

    public void stopScroll() {
        // Removes every pending post of the task, whether it came from autoScroll or from the
        // task's own repost.
        mHandler.removeCallbacks(mAutoScrollTask);
    }

    public void setDelayTime(long delayTime) {
        if (delayTime > 0) {
            mDelayTime = delayTime;
        }
    }

    /**
     * 处理和viewpager的滑动和嵌套lv等上下左右的灵活滑动
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // With zero or one child there is nothing to page, so the parent keeps its normal
        // interception.
        if (getChildCount() > 1) {
            int moveY = (int) ev.getY();
            int moveX = (int) ev.getX();
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // The DOWN position is the origin that all MOVE offsets are measured from.
                    startY = moveY;
                    startX = moveX;
                    getParent().requestDisallowInterceptTouchEvent(true);// 申请不允许parent进行事件拦截
                    break;
                case MotionEvent.ACTION_MOVE:
                    int offY = Math.abs(startY - moveY);
                    int offX = Math.abs(startX - moveX);
                    // Vertical wins only when it beats both the horizontal offset and the slop,
                    // e.g. 30px down and 10px sideways with a 16px slop frees the parent.
                    if (offY > offX && offY > scaledTouchSlop)// 上下滑动时
                    {
                        getParent().requestDisallowInterceptTouchEvent(false);
                    }
                    // Offsets are measured from the DOWN point. A leftward drag past the slop
                    // hands the gesture to the parent, while rightward drags stay with the pager.
                    if (offX > offY && moveX - startX < -scaledTouchSlop)// 左滑动时
                    {
                        getParent().requestDisallowInterceptTouchEvent(false);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    startY = startX = 0;
                    getParent().requestDisallowInterceptTouchEvent(false);// 允许parent进行事件拦截
                    break;

                default:
                    break;
            }
        }

        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Pauses the timer for the whole gesture so the page does not move under the finger; after
        // lift or cancel the timer restarts with a full delay.
        if (getChildCount() > 1) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    stopScroll();
                    break;

                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    autoScroll();
                    break;
                default:
                    break;
            }
        }

        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // stopScroll removes any leftover task first, so reattaching never runs two loops.
        if (getChildCount() > 1) {
            stopScroll();
            autoScroll();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Removing the task on detach stops the Handler from advancing a pager that is no longer
        // shown.
        stopScroll();
    }

    private final Runnable mRelayoutTask = new Runnable() {
        @Override
        public void run() {
            try {

                // The current width and height are passed as EXACTLY specs, so the pages are laid
                // out again without the pager changing size; any exception is printed and
                // swallowed.
                AutoScrollViewPager.this.measure(View.MeasureSpec.makeMeasureSpec(AutoScrollViewPager.this.getWidth(),
                        View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(AutoScrollViewPager.this.getHeight(),
                        View.MeasureSpec.EXACTLY));
                AutoScrollViewPager.this.layout(AutoScrollViewPager.this.getLeft(), AutoScrollViewPager.this.getTop(),
                        AutoScrollViewPager.this.getRight(), AutoScrollViewPager.this.getBottom());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
}
