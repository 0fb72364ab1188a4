/*
 * A CoordinatorLayout behavior that moves a list beneath a BehaviorHeaderView and gives nested
 * scroll distance to the header first. On the first dependent-view change it adopts the header and
 * treats the child tagged behaviorCheck as the sticky view. It then sets the scroll limit and the
 * spacer height, and finds the pull-to-refresh layout in the child or in the ViewPager's current
 * page. Vertical pre-scrolls from a LoadRecyclerView scroll the header's NestedScrollView until
 * the sticky view docks. Each scroll change moves the list's top with the header.
 */
package net.dravoza.app.vipTap.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.base.app.utils.AppUtils;
import com.base.ib.view.HeaderAware;
import com.base.ib.view.PullToRefreshLayout;

import net.dravoza.app.common.view.recyclerview.LoadRecyclerView;

/**
 * 让列表跟随BehaviorHeaderView滑动的Behavior
 */
public class HeaderListBehavior extends CoordinatorLayout.Behavior<View> implements ViewPager.OnPageChangeListener, NestedScrollView.OnScrollChangeListener {
    public static String TAG = HeaderListBehavior.class.getSimpleName();
    /**
     * A header child must carry this tag value to become the sticky view. The match uses equals
     * against the child's tag.
     */
    public static String behaviorCheckTag = "behaviorCheck";
    private BehaviorHeaderView headerView;//列表headerView
    private PullToRefreshLayout refreshLayout;//下拉刷新父布局
    private CoordinatorLayout coordinatorLayout;
    private View contentView;
    private ViewPager viewPager;
    private View stickyView;//需要滑动到顶部,不被刷新组件影响正常滑动

    //headerView的可滑动的最大距离
    private int headerHeight, maxScrollY, stickyTopOffset;
    /**
     * Holds the negated scroll offset of the header's NestedScrollView, so it is zero or negative.
     * Added to headerHeight, it gives the list's top.
     */
    private int scrollY;
    /**
     * A reused buffer for the sticky view's window position. The y slot is -1 until the first
     * measurement.
     */
    private int[] locationInWindow = new int[2];

    public HeaderListBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
        locationInWindow[1] = -1;
    }

    /**
     * 依赖BehaviorHeaderView,并记录CoordinatorLayout
     */
    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, View child, View dependency) {
        // The first parent seen is kept because onScrollChange must lay the list out again and
        // receives only the scroll view.
        if (coordinatorLayout == null) {
            this.coordinatorLayout = parent;
        }
        return dependency instanceof BehaviorHeaderView;
    }

    @Override
    public boolean onLayoutChild(CoordinatorLayout parent, View child, int layoutDirection) {
        // Until onDependentViewChanged has adopted the header, returning false lets
        // CoordinatorLayout lay out the child itself.
        if (headerView == null) {
            return false;
        }

        if (contentView == null) {
            contentView = child;
        }

        headerHeight = headerView.getLinearLayout().getMeasuredHeight();
        // Example: a 900px header column scrolled by 300 gives scrollY -300, so the list's top
        // sits at 600 and moves up with the header.
        child.layout(parent.getLeft(), headerHeight + scrollY, parent.getRight(), headerHeight + scrollY + child.getMeasuredHeight());
        return true;
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, View child, View dependency) {
        // Setup runs once, for the first dependency reported. Later calls only return true.
        if (headerView == null) {
            //添加headerView
            headerView = (BehaviorHeaderView) dependency;
            headerView.getNestedScrollView().setOnScrollChangeListener(this);
            // This is read before the loop because maxScrollY is derived from it.
            headerHeight = headerView.getLinearLayout().getMeasuredHeight();//此值在后面要使用

            //找到滑到顶部的View，把滑到顶部的距离也计算在可滑的距离内，否则，滑到顶部时，headerview也会被顶出去一个滑到顶部的距离
            for (int i = 0; i < headerView.getLinearLayout().getChildCount(); i++) {
                // Children are checked in order, and the first one with the tag wins. If none has
                // it, stickyView stays null and handleNestedScroll never moves the header.
                if (headerView.getLinearLayout().getChildAt(i).getTag() != null && headerView.getLinearLayout().getChildAt(i).getTag().equals(behaviorCheckTag)) {
                    //此view滑到顶部，滑的距离要加上
                    stickyView = headerView.getLinearLayout().getChildAt(i);//滑到顶部的View
                    // stickyTopOffset is the window y at or above which the sticky view counts as
                    // docked.
                    stickyTopOffset = AppUtils.getStatusBarHeight() + AppUtils.dipToPx(44.0F);//状态栏高度+标题栏高度
                    // Example: a 900px header with a 220px sticky view lets the header scroll at
                    // most 680px.
                    maxScrollY = headerHeight - stickyView.getMeasuredHeight();
                    // The spacer gets the parent height less the sticky height, giving the scroll
                    // view enough content to scroll as far as maxScrollY.
                    headerView.setMaxSpaceHeight(parent.getMeasuredHeight() - stickyView.getMeasuredHeight());//填充距离
                    break;
                }
            }


            // The list child is either the refresh layout itself or a ViewPager whose pages are
            // searched for one.
            if (child instanceof PullToRefreshLayout) {
                refreshLayout = (PullToRefreshLayout) child;
            } else if (child instanceof ViewPager) {//加载刷新layout
                this.viewPager = ((ViewPager) child);
                viewPager.addOnPageChangeListener(this);
                findRefreshLayout(viewPager.getChildAt(viewPager.getCurrentItem()));
            }
        }
        return true;
    }

    /**
     * A depth-first search in child order that stores the first PullToRefreshLayout found and
     * returns true. When none is found, refreshLayout keeps its previous value and the method
     * returns false.
     */
    private boolean findRefreshLayout(View rootView) {
        if (rootView instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) rootView).getChildCount(); i++) {
                if (((ViewGroup) rootView).getChildAt(i) instanceof PullToRefreshLayout) {
                    this.refreshLayout = (PullToRefreshLayout) ((ViewGroup) rootView).getChildAt(i);
                    return true;
                } else if (((ViewGroup) rootView).getChildAt(i) instanceof ViewGroup) {
                    if (findRefreshLayout(((ViewGroup) rootView).getChildAt(i))) {
                        return true;
                    }
                }
            }
        } else if (rootView instanceof PullToRefreshLayout) {
            this.refreshLayout = (PullToRefreshLayout) rootView;
            return true;
        }

        return false;

    }

    @Override
    public boolean onMeasureChild(CoordinatorLayout parent, View child, int parentWidthMeasureSpec, int widthUsed, int parentHeightMeasureSpec, int heightUsed) {
        // Returning false before the header is adopted lets the parent measure the child normally.
        if (headerView == null) {
            return false;
        }
        // List height = available height minus sticky height, so a fully scrolled header leaves
        // the list filling the space below the sticky view. Without a tagged sticky view it counts as 0.
        int stickyHeight = stickyView != null ? stickyView.getMeasuredHeight() : 0;
        child.measure(parentWidthMeasureSpec, View.MeasureSpec.makeMeasureSpec(View.MeasureSpec.getSize(parentHeightMeasureSpec) - heightUsed - stickyHeight, View.MeasureSpec.EXACTLY));
        return true;
    }

    //设置下拉刷新时的触发条件
    @Override
    public boolean onInterceptTouchEvent(CoordinatorLayout parent, View child, MotionEvent ev) {

        if (refreshLayout == null) {
            return super.onInterceptTouchEvent(parent, child, ev);
        }
        // Both the parent's own scroll and the header offset must be zero for the up flag to be
        // set. Otherwise both flags are cleared.
        if (parent.getScrollY() == 0 && scrollY == 0) {
            refreshLayout.setUpFlexibly(true);
            refreshLayout.setDownFlexibly(false);
        } else {
            refreshLayout.setUpFlexibly(false);
            refreshLayout.setDownFlexibly(false);
        }
        return super.onInterceptTouchEvent(parent, child, ev);
    }


    @Override
    public boolean onStartNestedScroll(@NonNull CoordinatorLayout parent, @NonNull View child,
                                       @NonNull View directTargetChild, @NonNull View target, int axes, int type) {
        // Every vertical nested scroll is accepted, so all vertical pre-scrolls reach
        // onNestedPreScroll.
        return (axes & ViewCompat.SCROLL_AXIS_VERTICAL) != 0;
    }

    @Override
    public void onNestedPreScroll(@NonNull CoordinatorLayout parent, @NonNull View child,
                                  @NonNull View target, int dx, int dy, @NonNull int[] consumed, int type) {
        // Only LoadRecyclerView targets are coupled to the header. Other targets consume nothing
        // here.
        if (target instanceof LoadRecyclerView) {
            LoadRecyclerView recyclerView = (LoadRecyclerView) target;
            handleNestedScroll(parent, recyclerView, dy, consumed);
        }
    }

    @Override
    public void onDependentViewRemoved(CoordinatorLayout parent, View child, View dependency) {
        super.onDependentViewRemoved(parent, child, dependency);
    }

    /**
     * 判断列表是否已经离开顶部
     */
    private boolean isListScrolled(LoadRecyclerView recyclerView) {
        // This assumes a LinearLayoutManager. When the adapter reports a header through
        // HeaderAware, position 1 rather than 0 counts as the first list row.
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        //判断RecyclerView内部是否有header标识
        int offsetIndex = 0;
        if (recyclerView.getAdapter() instanceof HeaderAware) {
            offsetIndex = ((HeaderAware) recyclerView.getAdapter()).hasHeader() ? 1 : 0;
        }

        //第一个可见条目已越过header，或者第一行的顶部已高于内边距
        return (recyclerView.getChildCount() > 0) && (layoutManager.findFirstVisibleItemPosition() > offsetIndex || recyclerView.getChildAt(0).getTop() < recyclerView.getPaddingTop());
    }


    private void handleNestedScroll(CoordinatorLayout parent, LoadRecyclerView recyclerView, int dy, int[] consumed) {
        if (stickyView != null) {
            // The sticky view's live window y decides which view scrolls. Below the docking
            // offset, the header still has room to move.
            stickyView.getLocationInWindow(locationInWindow);

            if (locationInWindow[1] > stickyTopOffset) {//说明headerView没有滑动完，可以滑
                //优先滑动头部布局
                scrollHeader(dy, consumed);
            } else {
                // Once docked, the header scrolls only back down, and only while the list shows
                // its top. Upward scrolls stay unconsumed and go to the list.
                if (!isListScrolled(recyclerView)) {
                    if (dy <= 0) {//列表在顶部，用户向下滑动 dy <= 0
                        //头部滑动中
                        scrollHeader(dy, consumed);
                    }
                }
            }
        }

    }

    /**
     * dy is consumed fully when the target stays strictly between 0 and maxScrollY. At a bound it
     * clamps and consumes only the distance the header moved. Example: max 680,
     * at 650, dy 50 clamps to 680 and consumes 30.
     */
    private void scrollHeader(int dy, int[] consumed) {
        int currentScrollY = headerView.getNestedScrollView().getScrollY();
        int targetY = currentScrollY + dy;
        if (targetY >= maxScrollY) {//快要滑到顶端
            headerView.getNestedScrollView().scrollTo(0, maxScrollY);
            consumed[1] = maxScrollY - currentScrollY;
        } else if (targetY <= 0) {
            headerView.getNestedScrollView().scrollTo(0, 0);
            consumed[1] = -currentScrollY;

        } else {
            headerView.getNestedScrollView().scrollBy(0, dy);
            consumed[1] = dy;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Each page change searches the selected page for a refresh layout. If the page has none,
        // the previous one stays in use.
        if (viewPager != null) {
            findRefreshLayout(viewPager.getChildAt(position));
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onScrollChange(NestedScrollView v, int x, int y, int oldX, int oldY) {
        // The offset is negated so that scrolling the header up by y moves the list up by y. The
        // relayout applies the change at once.
        scrollY = -y;
        onLayoutChild(coordinatorLayout, contentView, 0);
    }
}
