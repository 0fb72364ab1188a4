/*
 * A HorizontalScrollView that, at the start of each touch, asks its parent chain not to intercept,
 * so outer containers do not take the gesture.
 */
package com.base.ib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

/**
 * 横向滚动时不让外层(手势返回等)抢走触摸事件
 */
public class SwipeBackHorizontalScrollView extends HorizontalScrollView {

    public SwipeBackHorizontalScrollView(Context context) {
        super(context);
    }

    public SwipeBackHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The request is made on DOWN, before the event is passed on, so the parents see it for
        // the whole gesture. The framework clears the flag when the next gesture starts.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN && getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return super.dispatchTouchEvent(ev);
    }
}
