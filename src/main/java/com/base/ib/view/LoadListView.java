/*
 * A ListView that asks a listener for more items as the user scrolls near the bottom, and shows a
 * footer row taken from a separately inflated layout. Each onScroll callback records the first
 * visible position and the total count, shows or hides the footer by the adapter's size, and runs
 * checkLoadMore, which fires OnLoadListener.onLoad at most once until the item count changes.
 * Callers report the last page through isEnd or setEndState, which sets endReached, blocks further
 * loads and changes the footer's look. Touch moves can be routed through a
 * NestedScrollingChildHelper, which init creates with nested scrolling turned off.
 */
package com.base.ib.view;

import android.content.Context;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.NestedScrollingChildHelper;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.base.app.AppLog;
import com.base.app.utils.AppUtils;
import com.core.res.R;

public class LoadListView extends ListView implements AbsListView.OnScrollListener {


    // footer view
    protected FooterView footerView;
    // data length
    protected int totalItemCount, firstVisibleItem;
    // total has been loaded all data flag
    protected boolean endReached;
    protected Context mContext;
    /**
     * Item count seen by the previous checkLoadMore; a different count means new data arrived and
     * rearms loading.
     */
    private int lastTotalCount;
    private boolean scrolledAwayFromEnd;
    private boolean pendingLoad;
    private boolean reachedBottom;
    /**
     * 标记当前是否在加载过程中
     */
    private boolean loadTriggered;

    /**
     * 预加载的数量值
     */
    private int preLoadCount = 1;
    private OnLoadListener loadListener;

    /**
     * Y of the previous move in the nested-scroll path; -1 means unset, and the first ACTION_MOVE
     * after a down seeds it from the event.
     */
    private int lastY;
    /**
     * Total distance the nested parent has shifted this view during the current gesture, added to
     * each event so coordinates read as if the view had not moved.
     */
    private int offsetY;
    private final int[] mScrollOffset = new int[2];
    private final int[] mScrollConsumed = new int[2];
    private NestedScrollingChildHelper mScrollingChildHelper;

    public LoadListView(Context context) {
        super(context);
        init();
    }

    public LoadListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LoadListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    // whether the footer visibility follows the adapter's item count
    private boolean autoLoadEnabled = true;
    private boolean atEndPosition = true;

    private void init() {
        mContext = getContext();
        initFooterView();
        setBottomContent(true);
        setOnScrollListener(this);
        // Nested scrolling starts disabled, so onTouchEvent takes the plain super path until the
        // helper is enabled.
        mScrollingChildHelper = new NestedScrollingChildHelper(this);
        mScrollingChildHelper.setNestedScrollingEnabled(false);
    }

    protected void initFooterView() {

        View footerViewContainer = View.inflate(mContext, R.layout.list_bottom, null);
        // The inflated container is what gets added as the list footer, while footerView is the
        // child inside it whose visibility and content the other methods change.
        footerView = (FooterView) footerViewContainer.findViewById(R.id.mBottomLayout);
        // add show NO more data
        addFooterView(footerViewContainer, null, false);
    }

    public void hideFooter() {
        footerView.setVisibility(View.GONE);
    }

    public void showFooter() {
        footerView.setVisibility(View.VISIBLE);
    }

    /**
     * Chooses the footer look from endReached alone: at the end both arrow and progress are
     * hidden, otherwise the footer's normal look is restored.
     */
    protected void setBottomContent(boolean atEnd) {
        if (endReached) {
            footerView.setArrowShow(false);
            footerView.setProgressShow(false);
        } else {
            footerView.showNormal();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        this.firstVisibleItem = firstVisibleItem;
        this.totalItemCount = totalItemCount;
        if (firstVisibleItem == 0)
            AppUtils.disableOverScroll(view);
        if (autoLoadEnabled) {
            updateFooterVisibility();
        }

        // An empty list never triggers a load; without this check the bottom test would hold for a
        // count of zero, since -1 >= -1.
        if (totalItemCount > 0) {
            checkLoadMore(firstVisibleItem, visibleItemCount);
        }
    }

    private void updateFooterVisibility() {
        // 根据Adapter中的内容多少来决定显示还是隐藏底部的加载更多
        final ListAdapter adapter = getAdapter();
        if (adapter != null) {
            // With fewer than 6 items by the adapter's count, e.g. 5, the footer is hidden; at 6
            // or more it is shown.
            if (adapter.getCount() < 6) {
                hideFooter();
            } else {
                showFooter();
            }

        }
    }

    private void checkLoadMore(int firstVisibleItem, int visibleItemCount) {
        // Bottom test with look-ahead: with preLoadCount 1, 20 items, first visible 15 and 5
        // visible, the last visible index 19 meets 19; with preLoadCount 3 the target drops to 17,
        // so loading starts two rows earlier.
        reachedBottom = (firstVisibleItem + visibleItemCount - 1) >= (totalItemCount - 1 - (preLoadCount - 1));
        if (totalItemCount != lastTotalCount) {
            // The item count changed, assume it is at end position
            lastTotalCount = totalItemCount;
            // This is the only place loadTriggered is cleared, so after one load the next waits
            // until the item count changes.
            atEndPosition = true;
            loadTriggered = false;
        }

        /*
         * Track whether it was scrolled away from the end, so that reaching
         * the end again by scrolling can trigger the next load.
         */
        if (!atEndPosition && !reachedBottom) {
            scrolledAwayFromEnd = true;
        }

        // A load fires only when none is pending for this count, the end has not been reached, the
        // bottom is in view, a listener is set, and the list either just got a new count or was
        // scrolled away and back.
        if (!loadTriggered
                && !endReached
                && reachedBottom
                && // scrolling down, at end position
                ((atEndPosition || scrolledAwayFromEnd || pendingLoad) && (loadListener != null))) {
            // Flags are updated before the callback, so scroll events that arrive while the load
            // runs cannot fire it again.
            loadTriggered = true;
            atEndPosition = false;
            scrolledAwayFromEnd = false;
            pendingLoad = false;
            loadListener.onLoad();
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
    }

    public void isEnd() {
        setEndState(true);
    }

    /**
     * Passing false lets checkLoadMore fire again and restores the footer's normal look.
     */
    public void setEndState(boolean atEnd) {
        endReached = atEnd;
        setBottomContent(atEnd);
    }

    /**
     * Number of trailing items that may still be out of view when a load fires; 1 means the last
     * item must be visible.
     */
    public void setPreLoad(int count) {
        preLoadCount = count;
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Resets nested-scroll tracking at the start of each gesture, before the event reaches
        // onTouchEvent.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            lastY = -1;
            offsetY = 0;
        }

        return super.dispatchTouchEvent(ev);
    }

    public void setOnLoadListener(OnLoadListener loadListener) {
        this.loadListener = loadListener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        boolean eventConsumed = false;
        int action = MotionEventCompat.getActionMasked(e);

        if (action == MotionEvent.ACTION_DOWN) {
            offsetY = 0;
        }

        int currentY = (int) e.getY();
        // Shifts the event by the parent's accumulated offset so the list scrolls in its own
        // unmoved frame.
        e.offsetLocation(0, offsetY);
        switch (action) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                eventConsumed = super.onTouchEvent(e);
                mScrollingChildHelper.stopNestedScroll();
                break;
            case MotionEvent.ACTION_DOWN:
                eventConsumed = super.onTouchEvent(e);
                break;
            case MotionEvent.ACTION_MOVE:
                if (lastY == -1) {
                    lastY = currentY;
                }
                // Positive dy means the finger moved up, so the content scrolls toward later
                // items.
                int dy = lastY - currentY;
                if (mScrollingChildHelper.isNestedScrollingEnabled()) {
                    mScrollingChildHelper.startNestedScroll(ViewCompat.SCROLL_AXIS_VERTICAL
                    );
                    // Offers the move to the nested parent first; how much the parent consumed and
                    // how far it moved this view are read back from the two arrays.
                    if (mScrollingChildHelper.dispatchNestedPreScroll(0, dy, mScrollConsumed,
                            mScrollOffset)) {
                        dy -= mScrollConsumed[1];
                        e.offsetLocation(0, -mScrollOffset[1]);
                        offsetY += mScrollOffset[1];
                    }
                    AppLog.debug("lung", "y= " + currentY +
                            "--dy = " + dy +
                            "---mLastY =" + lastY +
                            "mScrollOffset[1] = " + mScrollOffset[1] + "gety =" + e.getY());
                    eventConsumed = super.onTouchEvent(e);

                    // Stores the next reference Y in the shifted frame, so the next dy leaves out
                    // the parent's movement.
                    lastY = currentY - mScrollOffset[1];
                    mScrollingChildHelper.stopNestedScroll();
                } else {
                    eventConsumed = super.onTouchEvent(e);
                }
                break;
        }
        return eventConsumed;
    }

    public interface OnLoadListener {
        void onLoad();
    }
}
