/*
 * Lets callers treat a scrollable list through one type: they can attach a scroll listener, read
 * the last visible position and header count, and scroll to a position.
 */
package com.base.ib.view;

/**
 * 可滚动的View,用于监听滑动事件
 */
public interface ScrollableView {
    void addCustomScrollListener(OnScrollListener onScrollListener);

    int getLastVisiblePosition();

    int getHeaderViewsCount();

    /**
     * 滚动到指定位置
     *
     * @param position
     */
    void scrollToPosition(int position);

    /**
     * Same callbacks as AbsListView.OnScrollListener, but they receive the ScrollableView.
     */
    public interface OnScrollListener {
        public void onScrollStateChanged(ScrollableView view, int scrollState);

        public void onScroll(ScrollableView view, int firstVisibleItem, int visibleItemCount,
                             int totalItemCount);
    }
}
