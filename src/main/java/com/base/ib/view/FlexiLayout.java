/*
 * A FrameLayout that lets its content be pulled down past the top, or up past the bottom, of a
 * scrollable target, and then animates it back. onInterceptTouchEvent claims a gesture once the
 * finger moves more than the touch slop and canDrag allows that direction. onTouchEvent then
 * halves each finger delta and passes the new offset to onDrag. The offset sY is shared by touch
 * handling, layout and animation: onDrag shifts contentView by the change and stores it, onLayout
 * re-applies it, and scrollToOffset animates it through onDrag. On release, onRelease is called;
 * it can be overridden and by default springs back to 0.
 */
package com.base.ib.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * 可回弹的容器: 目标View到顶(或到底)后继续拖动时, 内容跟着手指移动, 松手后弹回。
 * "Up" 是顶部的下拉(偏移为正), "Down" 是底部的上拉(偏移为负)。
 */
public class FlexiLayout extends FrameLayout {

    public interface OnResetListener {
        void onRefreshReset();
    }

    /**
     * Last child at inflation; this is the view that is actually moved by the offset.
     */
    protected View contentView;
    /**
     * View asked whether it can still scroll; defaults to contentView unless setScroller set it.
     */
    protected View targetView;
    protected OnResetListener resetListener;

    private boolean upFlexibly = true;
    private boolean downFlexibly = true;
    /**
     * Current offset of contentView in pixels: positive when pulled down at the top, negative when
     * pulled up at the bottom, 0 at rest.
     */
    private int sY;
    /**
     * Y of the last event used; each delta is measured from here.
     */
    private float lastY;
    /**
     * True once the current gesture is claimed; cleared on DOWN in intercept and on UP/CANCEL.
     */
    private boolean dragging;
    private int touchSlop;
    private ValueAnimator animator;

    public FlexiLayout(Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public FlexiLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public FlexiLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // 最后一个子View是内容(前面可能插了头部)
        if (getChildCount() > 0) {
            contentView = getChildAt(getChildCount() - 1);
            // Keeps a scroller that was set before inflation finished.
            if (targetView == null) {
                targetView = contentView;
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // The parent layout puts children back at their normal positions, so the offset must be
        // applied again, or a relayout mid-pull would snap the content back while sY keeps the old
        // value.
        super.onLayout(changed, left, top, right, bottom);
        if (contentView != null) {
            contentView.offsetTopAndBottom(sY);
        }
    }

    /** 判断是否到顶/到底用的可滚动子View */
    public void setScroller(View scrollableChild) {
        targetView = scrollableChild;
    }

    public void setUpFlexibly(boolean upFlexibly) {
        this.upFlexibly = upFlexibly;
    }

    public void setDownFlexibly(boolean downFlexibly) {
        this.downFlexibly = downFlexibly;
    }

    public int getSY() {
        return sY;
    }

    /**
     * While already offset, any direction is allowed so the user can push back toward 0. At rest,
     * a downward move (dy > 0) needs upFlexibly and a target that cannot scroll further up.
     * Example: list at its top, dy = +20, so this returns true.
     */
    private boolean canDrag(float dy) {
        if (sY != 0) {
            return true;
        }
        View target = targetView != null ? targetView : contentView;
        if (target == null) {
            return false;
        }
        return dy > 0 ? upFlexibly && !target.canScrollVertically(-1)
                : downFlexibly && !target.canScrollVertically(1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getY();
                dragging = false;
                // A new touch stops a running spring-back, so dragging continues from the current
                // offset.
                if (animator != null) {
                    animator.cancel();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - lastY;
                // lastY is not moved before the claim, so small moves add up from the DOWN point
                // until they pass the slop.
                if (Math.abs(dy) > touchSlop && canDrag(dy)) {
                    dragging = true;
                    lastY = ev.getY();
                }
                break;
            default:
                break;
        }
        // Returning true takes the rest of the gesture away from the children.
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getY();
                // Consuming DOWN keeps MOVE events coming here when no child handled the touch.
                return true;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - lastY;
                // Same claim check for events that reach here without going through interception.
                if (!dragging && Math.abs(dy) > touchSlop && canDrag(dy)) {
                    dragging = true;
                }
                if (dragging) {
                    lastY = ev.getY();
                    // 拉动有阻尼, 且不越过 0 换方向
                    int y = sY + (int) (dy / 2);
                    // Stops at 0 instead of crossing to the other side in one move. Example: sY =
                    // 10, dy = -40 gives y = -10, which becomes 0. A disabled direction is also
                    // forced to 0.
                    if ((sY > 0 && y < 0) || (sY < 0 && y > 0) || (y > 0 && !upFlexibly) || (y < 0 && !downFlexibly)) {
                        y = 0;
                    }
                    onDrag(y);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    onRelease(sY);
                }
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }

    /** 内容移动到偏移 y */
    public void onDrag(int y) {
        if (contentView != null) {
            contentView.offsetTopAndBottom(y - sY);
        }
        sY = y;
    }

    /** 松手, 默认弹回 */
    public void onRelease(int y) {
        springBack();
    }

    /**
     * Cancels any running animation so two animators never drive onDrag at once. It then animates
     * from the current sY to offset over 250 ms, and each frame goes through onDrag.
     */
    public void scrollToOffset(int offset) {
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofInt(sY, offset);
        animator.setDuration(250);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                onDrag((Integer) animation.getAnimatedValue());
            }
        });
        animator.start();
    }

    public void springBack() {
        scrollToOffset(0);
    }

    public void resetScroll() {
        springBack();
    }
}
