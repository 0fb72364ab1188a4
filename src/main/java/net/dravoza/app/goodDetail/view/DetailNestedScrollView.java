/*
 * Outer scroll container that hands vertical scrolling between itself and an inner scrollable
 * checkView. Each touch dispatch records checkView's position in the window. Comparing that y with
 * checkPosition (44dp plus the status bar height, plus an optional offset) decides whether nested
 * pre-scrolls are eaten by this view or left to the child. While a nested scroll is running, this
 * view stops intercepting touches. A gesture detector restarts this view's own fling when the
 * child is at its top. On API 23 and up, a ScrollOverListener is told whenever checkView scrolls
 * to a positive offset.
 */
package net.dravoza.app.goodDetail.view;

import android.content.Context;
import android.os.Build;
import android.support.v4.view.GestureDetectorCompat;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.base.app.utils.AppUtils;

public class DetailNestedScrollView extends NestedScrollView {
    private View checkView;
    private GestureDetectorCompat gestureDetector;
    /**
     * Written only in dispatchTouchEvent, so it holds the position from the latest touch event and
     * stays [0, 0] until the first one.
     */
    private int[] checkViewLocation = new int[2];  //checkView在窗口中的位置[x, y]
    /**
     * Pixel y that checkView's top is compared against; set at construction and by
     * setCheckPositionOffset.
     */
    private int checkPosition = 0; //判断checkView位置用的阈值
    private ScrollOverListener scrollOverListener;
    /**
     * Latest vertical fling velocity from the gesture detector.
     */
    public float flingVelocity;

    /**
     * True from an accepted onStartNestedScroll until onStopNestedScroll.
     */
    private boolean nestedScrolling;


    public DetailNestedScrollView(Context context) {
        super(context);
        init();
    }

    public DetailNestedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public View getCheckScrollView() {
        return checkView;
    }

    public void setCheckView(final View checkView) {
        this.checkView = checkView;
        // View.setOnScrollChangeListener exists only from API 23, so on older devices the listener
        // is never called. The second argument is the new scrollY, and the callback runs on every
        // change while it stays above 0, not just once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            checkView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                @Override
                public void onScrollChange(View view, int i, int i1, int i2, int i3) {
                    if (i1 > 0) {
                        if (scrollOverListener != null)
                            scrollOverListener.onScrollOver();
                    }
                }
            });
    }


    private void init() {
        checkPosition = getDefaultCheckPosition();
        gestureDetector = new GestureDetectorCompat(getContext().getApplicationContext(),
                new GestureDetector.SimpleOnGestureListener() {
                    @Override
                    public boolean onDown(MotionEvent e) {
                        // Returning true from onDown keeps the detector following the gesture, so
                        // onFling can be reported.
                        return true;
                    }

                    @Override
                    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                                           final float velocityY) {
                        flingVelocity = velocityY;
                        // Applies only when checkView sits at or below the threshold, a nested
                        // scroll is active and checkView is scrolled to its top. The detector
                        // gives a positive velocity for a downward finger, while fling scrolls
                        // toward the bottom for a positive value, hence the negation. Posting runs
                        // the fling after this touch event has been handled.
                        if (checkView != null && checkViewLocation[1] >= checkPosition
                                && nestedScrolling && checkView.getScrollY() == 0) {
                            post(new Runnable() {
                                @Override
                                public void run() {
                                    fling((int) -velocityY);
                                }
                            });
                            onNestedFling(DetailNestedScrollView.this, velocityX, velocityY, true);
                        }

                        return true;
                    }
                });
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        // Without a checkView, neither the detector nor the stored position is updated.
        if (checkView != null) {
            gestureDetector.onTouchEvent(e);
            checkView.getLocationInWindow(checkViewLocation);  //记录checkView在窗口中的位置
        }
        return super.dispatchTouchEvent(e);
    }

    @Override public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean intercept = super.onInterceptTouchEvent(ev);
        // super still runs first so NestedScrollView keeps its touch tracking, but during a nested
        // scroll its decision is discarded so the child keeps the events.
        if (nestedScrolling) return false;
        return intercept;
    }

    /**
     * Not calling super stops the view from jumping to bring a newly focused child into view.
     */
    @Override
    public void requestChildFocus(View child, View focused) {
        //忽略子View的焦点请求
    }

    @Override
    public boolean onStartNestedScroll(View child, View target, int nestedScrollAxes) {
        boolean start;
        // Once checkView has risen above the threshold, for example y 150 against 200, the nested
        // scroll starts only if the child can still scroll up; otherwise the default rule decides.
        if (checkView != null && checkViewLocation[1] < checkPosition) {  // checkView在窗口中的位置小于checkPosition
            start = ViewCompat.canScrollVertically(target, -1);
        } else {
            start = super.onStartNestedScroll(child, target, nestedScrollAxes);
        }
        if (start) nestedScrolling = true;
        return start;
    }

    @Override
    public void onNestedPreScroll(View target, int dx, int dy, int[] consumed) {
        super.onNestedPreScroll(target, dx, dy, consumed);
        if (checkView != null) {
            // While checkView is below the threshold, for example y 500 against 200 with dy 30,
            // this view scrolls by 30 and reports all 30 consumed, so the child doesn't move.
            // Above the threshold, only an upward drag (dy <= 0) with the child already at its top
            // is taken here.
            if (checkViewLocation[1] > checkPosition) {  //checkView在窗口中的位置大于checkPosition
                scrollBy(0, dy);
                consumed[1] = dy;
            } else if (!ViewCompat.canScrollVertically(target, -1) && dy <= 0) {
                scrollBy(0, dy);
                consumed[1] = dy;
            }
        }
    }

    @Override
    public void onStopNestedScroll(View target) {
        super.onStopNestedScroll(target);
        nestedScrolling = false;
    }

    /**
     * Reports nested flings as not consumed, so the child keeps its own fling.
     */
    @Override
    public boolean onNestedFling(View target, float velocityX, float velocityY, boolean consumed) {
        return false;
    }


    public void setCheckPositionOffset(int offset) {
        // The offset is added to the default, not to the current value, so repeated calls don't
        // add up: offset 10 gives default + 10 px.
        checkPosition = getDefaultCheckPosition() + offset;
    }


    public int getDefaultCheckPosition() {
        return AppUtils.dipToPx(44.0F) + AppUtils.getStatusBarHeight();
    }

    public void setOnScrollOverListener(ScrollOverListener scrollOverListener) {
        this.scrollOverListener = scrollOverListener;
    }

    public interface ScrollOverListener {
        void onScrollOver();
    }
}
