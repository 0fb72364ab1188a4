/*
 * Lets a ViewPager under a TabLayout scroll the whole CoordinatorLayout up by at most the tab
 * height, but only when the list's adapter header holds a view tagged with TAG. layoutDependsOn
 * grabs the parent and registers for page changes once. onDependentViewChanged caches the tab
 * height and a scroll limit and shifts the pager down, and onMeasureChild needs those cached
 * values. Each nested scroll start rebinds the list and header, pre-scroll steps move or animate
 * the parent's scrollY within 0..tabHeight, and a page change animates it back to 0.
 */
package net.dravoza.app.goodlist.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import com.base.app.utils.AppUtils;
import com.nineoldandroids.animation.ValueAnimator;
import com.nineoldandroids.view.ViewHelper;

import net.dravoza.app.baseGoodsList.gui.GoodsListAdapter;
import net.dravoza.app.common.view.recyclerview.LoadRecyclerView;

public class MainGoodListBehavior extends CoordinatorLayout.Behavior<View> implements ViewPager.OnPageChangeListener {

    /**
     * bindRecyclerView finds the header view by this tag inside the adapter's header view.
     */
    public static String TAG = "MainGoodListBehavior";
    private boolean hasHeader = false;
    private int[] location = new int[2];
    private TabLayout tabLayout;
    private View headerView;
    private LoadRecyclerView recyclerView;
    private int tabHeight;
    private CoordinatorLayout coordinatorLayout;
    private ValueAnimator scrollAnimator;
    private int scrollLimit;

    public MainGoodListBehavior(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        // The window y starts at -1, below the 0 floor that handleNestedPreScroll checks, until
        // getLocationInWindow first fills it.
        location[1] = -1;
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, View child, View dependency) {
        if (coordinatorLayout == null) {
            coordinatorLayout = parent;
            ((ViewPager) child).addOnPageChangeListener(this);
        }
        return dependency instanceof TabLayout;
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, View child, View dependency) {
        if (tabLayout == null) {
            tabLayout = (TabLayout) dependency;
            tabHeight = tabLayout.getMeasuredHeight();
            // A header window y above the tab bottom plus the status bar height plus 44dp rules
            // out direct parent scrolling.
            scrollLimit = tabLayout.getBottom() + AppUtils.getStatusBarHeight() + AppUtils.dipToPx(52 - 8);
        }
        ViewHelper.setTranslationY(child, tabHeight);
        return true;
    }

    @Override
    public boolean onMeasureChild(CoordinatorLayout parent, View child, int parentWidthMeasureSpec, int widthUsed, int parentHeightMeasureSpec, int heightUsed) {
        if (tabLayout == null)
            return false;
        int width = View.MeasureSpec.getSize(parentHeightMeasureSpec) - heightUsed;
        int tabHeight = hasHeader ? 0 : this.tabHeight;
        // The height comes from the height spec. Without a header it is cut by the tab height to
        // offset the translation, e.g. 1920 available with a 120 tab gives exactly 1800.
        int childMeasureSpec = View.MeasureSpec.makeMeasureSpec(width - tabHeight, View.MeasureSpec.EXACTLY);
        child.measure(parentWidthMeasureSpec, childMeasureSpec);
        return true;
    }

    @Override
    public boolean onStartNestedScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull View child, @NonNull View directTargetChild, @NonNull View target, int nestedScrollAxes, int type) {
        bindRecyclerView(target);
        // Rebinding first makes hasHeader match the list that started this scroll; non-vertical
        // scrolls and lists without the tagged header are declined.
        return (nestedScrollAxes & ViewCompat.SCROLL_AXIS_VERTICAL) != 0 && hasHeader;
    }

    @Override
    public void onNestedPreScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull View child, @NonNull View target, int dx, int dy, @NonNull int[] consumed, int type) {
        handleNestedPreScroll(coordinatorLayout, (LoadRecyclerView) target, dy, consumed);
    }

    @Override
    public void onStopNestedScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull View child, @NonNull View target, int nestedScrollAxes) {
        super.onStopNestedScroll(coordinatorLayout, child, target, nestedScrollAxes);
    }

    @Override
    public void onDependentViewRemoved(CoordinatorLayout parent, View child, View dependency) {
        super.onDependentViewRemoved(parent, child, dependency);
        // Clearing the header makes handleNestedPreScroll return at once until the next scroll
        // start rebinds it.
        headerView = null;
    }

    private void bindRecyclerView(View target) {
        recyclerView = (LoadRecyclerView) target;
        // Needs a LoadRecyclerView target whose adapter is a GoodsListAdapter, or the casts throw.
        headerView = ((GoodsListAdapter) (recyclerView.getAdapter())).getHeaderView().findViewWithTag(TAG);
        hasHeader = headerView != null;
    }

    private void handleNestedPreScroll(CoordinatorLayout coordinatorLayout, LoadRecyclerView target, int dy, @NonNull int[] consumed) {
        if (headerView == null)
            return;
        headerView.getLocationInWindow(location);
        // Direct scrolling needs the header's window y within 0..scrollLimit and the new scrollY
        // within 0..tabHeight. With tabHeight 120, scrollY 40 and dy 30 give 70 and pass, while
        // scrollY 100 and dy 30 give 130 and fail.
        boolean scroll = !(location[1] > scrollLimit || location[1] < 0 || coordinatorLayout.getScrollY() + dy > tabHeight || coordinatorLayout.getScrollY() + dy < 0);
        scrollHeader(coordinatorLayout, scroll, dy, consumed);
    }

    /**
     * 滑动处理
     */
    private void scrollHeader(CoordinatorLayout coordinatorLayout, boolean scrollParent, int dy, @NonNull int[] consumed) {
        if (scrollParent) {
            // When the header sits exactly at window y 0, the parent animates to the full tab
            // height instead of following dy.
            if (location[1] == 0)
                smoothScrollTo(coordinatorLayout, tabHeight);
            else {
                coordinatorLayout.scrollBy(0, dy);
                // Reporting dy as consumed keeps the list from also scrolling by the same
                // distance.
                consumed[1] = dy;
            }
        } else {
            // Out of range: with the header at y 0 and dy > 0 the parent animates to the tab
            // height, and with it below the tab height and dy < 0 it animates to 0; otherwise
            // nothing moves.
            if (location[1] == 0) {
                if (dy > 0)
                    smoothScrollTo(coordinatorLayout, tabHeight);
            } else if (location[1] > tabHeight) {
                if (dy < 0) {
                    smoothScrollTo(coordinatorLayout, 0);
                }
            }
        }
    }

    private synchronized void smoothScrollTo(final View view, int to) {
        int from = (int) ViewHelper.getScrollY(coordinatorLayout);
        if (from != to) {
            startScrollAnimation(view, from, to);
        }
    }

    private synchronized void startScrollAnimation(final View view, int from, int to) {
        // Requests made during a running animation are dropped, so only one 250 ms scroll runs at
        // a time.
        if (scrollAnimator == null || !scrollAnimator.isRunning()) {
            scrollAnimator = ValueAnimator.ofInt(from, to);
            scrollAnimator.setDuration(250).addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int yAxis = (int) animation.getAnimatedValue();
                    ViewHelper.setScrollY(view, yAxis);
                }
            });
            scrollAnimator.start();
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        if (coordinatorLayout == null)
            return;
        // Each newly selected page starts from a parent scrollY of 0.
        if (ViewHelper.getScrollY(coordinatorLayout) != 0)
            smoothScrollTo(coordinatorLayout, 0);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

}
