/*
 * FrameLayout that takes over an Activity's decor content and lets the user drag it right from the
 * left edge to close the Activity. ViewDragHelper tracks the drag. The callback stores the
 * content's x offset in contentLeft. onLayout reapplies that offset, and drawChild uses it to dim
 * the uncovered strip. Releasing with rightward speed, or past 30% of the width, slides the
 * content off screen. Reaching the full width finishes the Activity with no transition.
 * attachToActivity must run first, since content stays null until then.
 */
package com.base.ib.swipebacklayout;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 包住 Activity 的 DecorView 内容, 从左边缘向右拖动即可关闭 Activity
 */
public class SwipeBackLayout extends FrameLayout {

    private static final float FINISH_PERCENT = 0.3f;

    private final ViewDragHelper dragHelper;
    private Activity activity;
    private View content;
    private boolean enableGesture = true;
    private int contentLeft;

    public SwipeBackLayout(Context context) {
        super(context);
        dragHelper = ViewDragHelper.create(this, new DragCallback());
        dragHelper.setEdgeTrackingEnabled(ViewDragHelper.EDGE_LEFT);
    }

    /** 把 DecorView 的内容移到本 View 下, 再把本 View 放进 DecorView */
    public void attachToActivity(Activity activity) {
        this.activity = activity;
        TypedArray a = activity.getTheme().obtainStyledAttributes(new int[]{android.R.attr.windowBackground});
        int background = a.getResourceId(0, 0);
        a.recycle();
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        View decorChild = decor.getChildAt(0);
        // The theme's window background is copied onto the moved content because the window itself
        // was made transparent. An id of 0 means the theme has none.
        if (background != 0) {
            decorChild.setBackgroundResource(background);
        }
        // The decor's first child moves under this layout, and this layout becomes the decor's
        // child, so every later touch and draw passes through here.
        decor.removeView(decorChild);
        addView(decorChild);
        content = decorChild;
        decor.addView(this);
    }

    public void setEnableGesture(boolean enable) {
        enableGesture = enable;
    }

    /** 把内容滑出屏幕并关闭 Activity */
    public void scrollToFinishActivity() {
        if (content == null) {
            if (activity != null) {
                activity.finish();
            }
            return;
        }
        dragHelper.smoothSlideViewTo(content, content.getWidth(), 0);
        invalidate();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!enableGesture) {
            return false;
        }
        try {
            return dragHelper.shouldInterceptTouchEvent(ev);
        } catch (ArrayIndexOutOfBoundsException e) {
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!enableGesture) {
            return false;
        }
        dragHelper.processTouchEvent(event);
        // Returns true so this view keeps receiving the rest of the gesture once the helper is
        // processing it.
        return true;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (content != null) {
            // Reapplies the stored drag offset, so a relayout during a drag does not snap the
            // content back to 0.
            content.offsetLeftAndRight(contentLeft - content.getLeft());
        }
    }

    @Override
    public void computeScroll() {
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        boolean ret = super.drawChild(canvas, child, drawingTime);
        // 内容左边露出的部分加一层渐隐的暗色
        if (child == content && contentLeft > 0) {
            // The scrim alpha falls linearly from 0x99 to 0 as the content moves right. Example:
            // width 1000 and contentLeft 300 give 153 × 0.7 = 107.
            int alpha = (int) (0x99 * (1 - (float) contentLeft / getWidth()));
            canvas.save();
            canvas.clipRect(0, 0, contentLeft, getHeight());
            canvas.drawColor(alpha << 24);
            canvas.restore();
        }
        return ret;
    }

    private class DragCallback extends ViewDragHelper.Callback {

        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            // Only drags that begin on the left edge capture the content.
            return child == content && dragHelper.isEdgeTouched(ViewDragHelper.EDGE_LEFT, pointerId);
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            return 1;
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            // Keeps the content between 0 and its own width, so it never moves left of rest or
            // beyond fully off screen.
            return Math.min(child.getWidth(), Math.max(left, 0));
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            contentLeft = left;
            invalidate();
            // isFinishing prevents a second finish while settling still reports the full width.
            // overridePendingTransition(0, 0) removes the close animation.
            if (left >= changedView.getWidth() && activity != null && !activity.isFinishing()) {
                activity.finish();
                activity.overridePendingTransition(0, 0);
            }
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            int width = releasedChild.getWidth();
            // Any rightward fling velocity finishes; otherwise the 30% threshold decides. Example:
            // with width 1000 and xvel 0, a release at 350 settles to 1000, and a release at 250
            // settles back to 0.
            int left = xvel > 0 || contentLeft > width * FINISH_PERCENT ? width : 0;
            dragHelper.settleCapturedViewAt(left, 0);
            invalidate();
        }
    }
}
