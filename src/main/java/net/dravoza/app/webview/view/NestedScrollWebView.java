/*
 * Makes the WebView a nested-scrolling child so a scrolling parent can take part of each vertical
 * drag. On every move, the parent is offered the finger's delta first through
 * NestedScrollingChildHelper, then the WebView handles the event itself. On a downward finger
 * drag, the part the page cannot scroll is reported back to the parent. A down event resets
 * tracking; up and cancel reset it and stop the nested scroll.
 */
package net.dravoza.app.webview.view;

import android.content.Context;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.NestedScrollingChildHelper;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;

import net.dravoza.app.webview.gui.JPWebView;

/**
 * <p>
 * description:
 * webview的嵌套滑动
 * </p>
 */
public class NestedScrollWebView extends JPWebView {

    private String TAG = "NestedScrollWebView";
    private NestedScrollingChildHelper mChildHelper;
    /**
     * Sum of the parent's vertical offsets during the current gesture; cleared on down, up and
     * cancel.
     */
    private int totalNestedOffset = 0;
    private int lastTouchY = 0;


    /**
     * Out-arrays reused for each move; index 1 holds the parent's vertical consumption and the
     * view's on-screen shift.
     */
    private final int[] mScrollOffset = new int[2];
    private final int[] mScrollConsumed = new int[2];

    public NestedScrollWebView(Context context) {
        super(context);
        init();
    }

    public NestedScrollWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public NestedScrollWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mChildHelper = new NestedScrollingChildHelper(this);
        mChildHelper.setNestedScrollingEnabled(true);
    }

    @Override
    public void setNestedScrollingEnabled(boolean enabled) {
        super.setNestedScrollingEnabled(enabled);
        mChildHelper.setNestedScrollingEnabled(enabled);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // A vertical nested scroll is started for every dispatched event, so one is active before
        // onTouchEvent handles it.
        mChildHelper.startNestedScroll(ViewCompat.SCROLL_AXIS_VERTICAL);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Stays false for move events with two or more pointers, since the WebView does not handle
        // those at all.
        boolean result = false;
        switch (MotionEventCompat.getActionMasked(ev)) {
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                try {
                    result = super.onTouchEvent(ev);
                    // 重置触摸位置
                    lastTouchY = 0;
                    totalNestedOffset = 0;
                    mChildHelper.stopNestedScroll();
                } catch (Exception e) {
                    e.printStackTrace();
                    result = super.onTouchEvent(ev);
                }
                break;
            case MotionEvent.ACTION_DOWN:
                try {
                    final int y = (int) ev.getY();
                    result = super.onTouchEvent(ev);
                    totalNestedOffset = 0;
                    lastTouchY = y;
                } catch (Exception e) {
                    e.printStackTrace();
                    result = super.onTouchEvent(ev);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // 避免多点触控，webview异常
                try {
                    if (ev.getPointerCount() < 2) {
                        final int y = (int) ev.getY();
                        // Positive when the finger moves up, negative when it moves down; e.g.
                        // lastTouchY 500 and y 480 give 20.
                        int deltaY = lastTouchY - y;
                        int oldY = getScrollY();
                        mChildHelper.startNestedScroll(ViewCompat.SCROLL_AXIS_VERTICAL);
                        if (mChildHelper.dispatchNestedPreScroll(0, deltaY,
                                mScrollConsumed, mScrollOffset)) {
                            deltaY -= mScrollConsumed[1];
                            // When the parent has shifted this view, the event is shifted back by
                            // the same amount so the WebView sees steady coordinates.
                            ev.offsetLocation(0, -mScrollOffset[1]);
                            totalNestedOffset += mScrollOffset[1];
                        }
                        result = super.onTouchEvent(ev);
                        // Subtracting the offset keeps the next delta measured in the same shifted
                        // frame as this one.
                        lastTouchY = y - mScrollOffset[1];

                        // newScrollY is clamped at 0, so dyConsumed is what the page could scroll
                        // and the rest goes to the parent; e.g. oldY 30 and deltaY −50 give
                        // consumed −30, unconsumed −20.
                        if (deltaY < 0) {// 上划
                            final int newScrollY = Math.max(0, oldY + deltaY);
                            final int dyConsumed = newScrollY - oldY;
                            final int dyUnconsumed = deltaY - dyConsumed;
                            if (mChildHelper.dispatchNestedScroll(0, dyConsumed, 0, dyUnconsumed, mScrollOffset)) {

                            }
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    result = super.onTouchEvent(ev);
                }
                break;
        }
        return result;

    }

}
