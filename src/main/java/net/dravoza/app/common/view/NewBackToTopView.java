/*
 * Shows a corner widget over a scrollable list. While the list scrolls it shows how many data
 * items have been passed out of a total, and when scrolling stops it shows a back-to-top button
 * that fades in once the tenth data item is reached. bindListView registers the widget as the
 * list's scroll listener, and setCountAndListData supplies the total. onScroll keeps the count
 * current, onScrollStateChanged swaps layouts and fades the widget, and onClick hands the tap to a
 * proxy or scrolls to the top.
 */
package net.dravoza.app.common.view;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.base.ib.statist.ActionStatistics;
import com.base.ib.view.ScrollableView;

import java.util.List;

import net.dravoza.app.R;

public class NewBackToTopView extends FrameLayout implements View.OnClickListener, ScrollableView.OnScrollListener {
    private static final String TAG = "newbacktotopview";
    private TextView mBrowseCountView;//浏览数
    private TextView mAllCountView;//总数
    private View mLineView;

    private ScrollableView mListView;
    /**
     * Holds the last data position already counted; -1 means nothing is counted yet, so the next
     * onScroll starts a fresh count.
     */
    private int mCurrentLastPos = -1;
    private int mLastPos;
    private int mCurrentBrowseCount;
    private int mAllCount;
    private List<?> mAdapterData;
    private ProxyClickListener mProxyClick;

    public static final int MIN_SHOW_POSITION = 10;
    public static final int MODE_DYNAMIC = 1;
    public static final int MODE_STATIC = 2;
    private TextView mBackView;
    /**
     * Read only in onScrollStateChanged, so a new mode takes effect at the next scroll state
     * change.
     */
    private int mode = MODE_DYNAMIC;

    public NewBackToTopView(Context context) {
        super(context);
        init();
    }

    public NewBackToTopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public NewBackToTopView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        View inflate = inflate(getContext(), R.layout.jp_view_back_to_top, null);
        mBrowseCountView = (TextView) inflate.findViewById(R.id.browseCountView);
        mLineView = inflate.findViewById(R.id.lineView);
        mAllCountView = (TextView) inflate.findViewById(R.id.allCountTextView);
        mBackView = (TextView) inflate.findViewById(R.id.backToTopBuuton);
        addView(inflate);
        setOnClickListener(this);
        // The widget starts fully transparent, and onClick treats alpha 0 as hidden and ignores
        // taps.
        ViewCompat.setAlpha(this, 0);

    }

    /**
     * Returns 1 when the position falls inside the data list, so summing over positions 0..n
     * counts the ones that hold data.
     */
    private int getCurrentPosNumber(int position) {
        if (mAdapterData != null && position < mAdapterData.size()) {
            return 1;
        }
        return 0;
    }

    /**
     * Each index of the list scores 1, so realCount is the list size and the larger value wins;
     * for example, count 5 with 8 items gives 8.
     */
    private int checkAllCount(int count) {
        int maxCount;//adapter的实际数量和count的最大值
        if (mAdapterData != null) {
            int realCount = 0;
            for (int i = 0; i < mAdapterData.size(); i++) {
                realCount += getCurrentPosNumber(i);
            }
            maxCount = Math.max(realCount, count);
        }else{
            maxCount = count;
        }
        return  maxCount;
    }

    private void animationIn() {
        ViewCompat.animate(NewBackToTopView.this).alpha(1).setDuration(1000).start();
    }

    private void animationOut() {
        ViewCompat.animate(NewBackToTopView.this).alpha(0).setDuration(1000).start();
    }

    private void setStateMode(int mode) {
        switch (mode) {
            case MODE_DYNAMIC:
                mBrowseCountView.setVisibility(VISIBLE);
                mAllCountView.setVisibility(VISIBLE);
                mLineView.setVisibility(VISIBLE);
                mBackView.setVisibility(GONE);
                break;
            case MODE_STATIC:
                mBrowseCountView.setVisibility(GONE);
                mAllCountView.setVisibility(GONE);
                mLineView.setVisibility(GONE);
                mBackView.setVisibility(VISIBLE);
                break;
        }
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * onScroll and onScrollStateChanged query this list rather than their view argument, so it
     * must be bound before scroll events arrive.
     */
    public void bindListView(ScrollableView listView) {
        mListView = listView;
        mListView.addCustomScrollListener(this);
    }

    public void setProxyClick(ProxyClickListener proxyClick) {
        mProxyClick = proxyClick;
    }

    /**
     * The data is stored first because checkAllCount reads mAdapterData.
     */
    public void setCountAndListData(int count, List<?> listData) {
        this.mAdapterData = listData;
        this.mAllCount = checkAllCount(count);
    }

    public interface ProxyClickListener {
        void backToTopProxyClick(View v);
    }

    @Override
    public void onClick(View v) {
        if (ViewCompat.getAlpha(this) == 0) {
            return;
        }
        ActionStatistics.record("click_rightcorner","");
        // When a proxy is set, it replaces the default scroll to the first item.
        if (mProxyClick != null) {
            mProxyClick.backToTopProxyClick(v);
        } else {
            if (mListView != null) {
                mListView.scrollToPosition(0);
            }
        }

    }


    @Override
    public void onScroll(ScrollableView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Back at the top, the count is cleared, the widget fades out, and the -1 sentinel forces
        // a recount below.
        if (firstVisibleItem == 0) {
            mCurrentLastPos = -1;
            mCurrentBrowseCount = 0;
            animationOut();
        }
        // Header rows are subtracted so that positions index the data list; for example, last
        // visible 12 with 2 headers gives 10.
        mLastPos = mListView.getLastVisiblePosition() - mListView.getHeaderViewsCount();
        if (mCurrentLastPos == -1) {
            if (mListView.getLastVisiblePosition() > 0) {
                for (int i = 0; i <= mLastPos; i++) {
                    mCurrentBrowseCount += getCurrentPosNumber(i);
                }
                mCurrentLastPos = mLastPos;
                mBrowseCountView.setText(mCurrentBrowseCount + "");
                mAllCountView.setText(mAllCount + "");
            }
        } else if (mCurrentLastPos != mLastPos) {
            // The count is rebuilt from zero whenever the last position moves; with position 10
            // and at least 11 items it becomes 11.
            mCurrentBrowseCount = 0;
            for (int i = 0; i <= mLastPos; i++) {
                mCurrentBrowseCount += getCurrentPosNumber(i);
            }
            mCurrentLastPos = mLastPos;
            // The count is capped at the total so the browsed figure never reads above it.
            if (mCurrentBrowseCount > mAllCount) {
                mCurrentBrowseCount = mAllCount;
            }
            mBrowseCountView.setText(mCurrentBrowseCount + "");
            mAllCountView.setText(mAllCount + "");
        }
    }

    @Override
    public void onScrollStateChanged(ScrollableView view, int scrollState) {
        if (mode == MODE_DYNAMIC) {
            if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                // Position 9 is the tenth data item, so the button fades in only when scrolling
                // stops with that item or a later one visible.
                if (mListView.getLastVisiblePosition() - mListView.getHeaderViewsCount() >= MIN_SHOW_POSITION - 1) {
                    animationIn();
                } else {
                    animationOut();
                }
                setStateMode(MODE_STATIC);
            } else {
                // In any non-idle state the counters replace the button.
                setStateMode(MODE_DYNAMIC);
            }
        } else {
            // In static mode, only the button is shown.
            setStateMode(MODE_STATIC);
        }
    }
}
