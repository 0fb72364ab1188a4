/*
 * Adds paged loading to a RecyclerView: after each scroll it forwards the first position, visible
 * count and total to registered ScrollableView listeners, then checkLoadMore decides whether the
 * last position is shown and the listener should be called. mLoadingCount, mEnd and mLoadMoreCan
 * together keep one load request per page, and isEnd or unEnd both reset the guard and switch the
 * footer text. The footer TextView is attached only when the adapter is a
 * NormalRecyclerViewAdapter.
 */
package net.dravoza.app.common.view.recyclerview;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.base.app.utils.AppUtils;
import com.base.ib.view.ScrollableView;

import net.dravoza.app.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 带加载更多的RecyclerView：滑到最后一项时回调OnLoadMoreListener，
 * 底部footer显示"加载中"或"没有更多"（adapter为NormalRecyclerViewAdapter时）
 */
public class LoadRecyclerView extends RecyclerView implements ScrollableView {

    private OnLoadMoreListener mLoadMoreListener;
    private final List<ScrollableView.OnScrollListener> mCustomScrollListeners = new ArrayList<>();
    private TextView mFooterView;
    private boolean mEnd;
    private boolean mLoadMoreCan = true;
    private boolean mShowFooter = true;
    // 触发加载时的条目数，条目数变化或isEnd/unEnd后才允许再次触发
    private int mLoadingCount = -1;

    public LoadRecyclerView(Context context) {
        this(context, null);
    }

    public LoadRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Linear by default; the GridLayoutManager from setSpanCount extends LinearLayoutManager,
        // so the position lookups still work.
        setLayoutManager(new LinearLayoutManager(context));
        mFooterView = new TextView(context);
        mFooterView.setGravity(Gravity.CENTER);
        mFooterView.setTextSize(12);
        mFooterView.setPadding(0, AppUtils.dipToPx(12), 0, AppUtils.dipToPx(12));
        mFooterView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        mFooterView.setText(R.string.pull_to_refresh_footer_refreshing_label);
        addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                for (ScrollableView.OnScrollListener l : mCustomScrollListeners) {
                    l.onScrollStateChanged(LoadRecyclerView.this, newState);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // RecyclerView also calls onScrolled after a layout changes the visible range, so
                // a short first page can trigger loading without any user scroll.
                int first = getFirstVisiblePosition();
                int last = getLastVisiblePosition();
                int total = getAdapter() == null ? 0 : getAdapter().getItemCount();
                for (ScrollableView.OnScrollListener l : mCustomScrollListeners) {
                    l.onScroll(LoadRecyclerView.this, first, last - first + 1, total);
                }
                checkLoadMore(last, total);
            }
        });
    }

    private void checkLoadMore(int lastVisible, int total) {
        // the footer and header are no rows: an empty list has nothing to load more after
        int rows = total - getHeaderViewsCount() - (getAdapter() instanceof NormalRecyclerViewAdapter
                && ((NormalRecyclerViewAdapter) getAdapter()).hasFooter() ? 1 : 0);
        if (mLoadMoreListener == null || mEnd || !mLoadMoreCan || rows <= 0) return;
        // Example: 20 rows plus footer give total 21; showing position 20 fires once and stores
        // 21, later scrolls at 21 do nothing, and appending the next page to reach 41 allows the
        // next call.
        if (lastVisible >= total - 1 && mLoadingCount != total) {
            mLoadingCount = total;
            mLoadMoreListener.onLoadMore();
        }
    }

    private int getFirstVisiblePosition() {
        LayoutManager lm = getLayoutManager();
        // Any other layout manager reports 0 here and in getLastVisiblePosition, so load-more then
        // sees the list end only when the adapter holds a single item.
        return lm instanceof LinearLayoutManager ? ((LinearLayoutManager) lm).findFirstVisibleItemPosition() : 0;
    }

    @Override
    public int getLastVisiblePosition() {
        LayoutManager lm = getLayoutManager();
        return lm instanceof LinearLayoutManager ? ((LinearLayoutManager) lm).findLastVisibleItemPosition() : 0;
    }

    @Override
    public int getHeaderViewsCount() {
        Adapter adapter = getAdapter();
        return adapter instanceof NormalRecyclerViewAdapter && ((NormalRecyclerViewAdapter) adapter).hasHeader() ? 1 : 0;
    }

    @Override
    public void addCustomScrollListener(ScrollableView.OnScrollListener onScrollListener) {
        // Null and repeated listeners are ignored, so each listener gets each event once.
        if (onScrollListener != null && !mCustomScrollListeners.contains(onScrollListener)) {
            mCustomScrollListeners.add(onScrollListener);
        }
    }

    /**
     * 网格列表，列数为spanCount
     */
    public void setSpanCount(int spanCount) {
        // Replaces the current layout manager, so any earlier one, linear or grid, is dropped.
        setLayoutManager(new GridLayoutManager(getContext(), spanCount));
    }

    @Override
    public void setAdapter(Adapter adapter) {
        super.setAdapter(adapter);
        // The footer is attached as the adapter is set, so a hideFooter made beforehand still
        // takes effect here.
        updateFooter();
    }

    public void setLoadMoreListener(OnLoadMoreListener listener) {
        mLoadMoreListener = listener;
    }

    public void setLoadMoreCan(boolean loadMoreCan) {
        mLoadMoreCan = loadMoreCan;
    }

    /**
     * 没有更多数据了
     */
    public void isEnd() {
        mEnd = true;
        // Resets the guard so that after unEnd the same total can fire again even though no rows
        // were added.
        mLoadingCount = -1;
        mFooterView.setText(R.string.refresh_bottom_text);
    }

    /**
     * 还有下一页
     */
    public void unEnd() {
        mEnd = false;
        mLoadingCount = -1;
        mFooterView.setText(R.string.pull_to_refresh_footer_refreshing_label);
    }

    public void hideFooter() {
        mShowFooter = false;
        updateFooter();
    }

    private void updateFooter() {
        if (!(getAdapter() instanceof NormalRecyclerViewAdapter)) return;
        NormalRecyclerViewAdapter adapter = (NormalRecyclerViewAdapter) getAdapter();
        if (mShowFooter) {
            // Re-adds only when the adapter has no footer view or the TextView is not inside it,
            // so repeated calls do not stack footers.
            if (adapter.getFooterView() == null || mFooterView.getParent() != adapter.getFooterView()) {
                // A view can have only one parent, so it is detached from any old one first;
                // adding it while still attached would throw.
                if (mFooterView.getParent() != null) ((ViewGroup) mFooterView.getParent()).removeView(mFooterView);
                adapter.addFooterView(mFooterView);
            }
        } else if (adapter.hasFooter() && adapter.getFooterView() != null
                && mFooterView.getParent() == adapter.getFooterView()) {
            // Removes only when the footer holds this TextView, leaving any other footer the
            // adapter was given.
            adapter.removeFooterView();
        }
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }
}
