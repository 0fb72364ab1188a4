/*
 * A view pager that, while it is inside a SwipeBackLayout, stops that layout from intercepting the
 * touch events it receives.
 */
package net.dravoza.app.goodDetail.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewParent;

import com.base.ib.swipebacklayout.SwipeBackLayout;
import com.base.app.utils.AppUtils;
import com.base.ib.view.HackyViewPager;

public class GoodsDetailViewPager extends HackyViewPager {

    private ViewParent swipeBackParent;
    public GoodsDetailViewPager(Context context) {
        super(context);
    }

    public GoodsDetailViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Looked up on attach rather than in the constructor because the ancestors are only known
        // once the view is in the hierarchy. The value is null when there is no such ancestor.
        swipeBackParent = AppUtils.findParentOfType(this, SwipeBackLayout.class);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // keep the enclosing swipe-back layout from stealing horizontal swipes
        if (swipeBackParent!=null){
            // This is re-requested on every event because a ViewGroup clears the disallow flag
            // when a new ACTION_DOWN starts a gesture.
            swipeBackParent.requestDisallowInterceptTouchEvent(true);
        }
        return super.dispatchTouchEvent(ev);
    }


}
