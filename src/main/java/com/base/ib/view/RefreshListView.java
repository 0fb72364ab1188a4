/*
 * A ListView with its own pull-to-refresh state machine, a load-more trigger and a footer showing
 * loading or end-of-data content. onScroll forwards scroll data to listeners added through
 * addCustomScrollListener and, when loading is enabled, checks whether the last rows are in view
 * so OnLoadListener.onLoad fires once per arrival at the bottom. onTouchEvent follows vertical
 * drags that begin with the first item showing, moves the state between pulling, idle and
 * refreshing, and calls OnRefreshListener on release from state 0. Setting either listener also
 * turns its feature on; isEnd and unEnd switch the footer between its two states.
 */
package com.base.ib.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.ListView;

import com.base.app.AppLog;
import com.base.app.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class RefreshListView extends ListView implements AbsListView.OnScrollListener, ScrollableView {

    public interface OnRefreshListener {
        void onRefresh();
    }

    /**
     * Coordinates of the previous event, used to judge the direction of each move.
     */
    private float lastY = 0;
    private float lastX = 0;

    public interface OnLoadListener {
        void onLoad();
    }

    private OnRefreshListener refreshListener;
    private OnLoadListener loadListener;
    private RefreshListViewFooter footerView;

    private boolean reachedBottom;
    /**
     * 标记当前是否在加载过程中
     */
    private boolean loadTriggered;
    /**
     * True while a pull gesture is tracked; set only when the first visible item is 0 and cleared
     * on up or cancel.
     */
    private boolean touching;
    private int headerHeight;
    private int headerOffset;
    /**
     * Y where tracking began; later moves compare against it to tell a pull downward from a move
     * back up.
     */
    private int startY;
    // pull state: 0 and 1 while pulling, 2 refreshing, 3 idle
    private int state;

    private int firstVisibleItem;

    /**
     * 预加载的数量值
     */
    private int preLoadCount = 1;

    /**
     * 是否可以下拉刷新
     */
    private boolean pullRefreshEnabled = false;

    private boolean loadEnabled = false;

    private boolean endReached = false;
    private List<ScrollableView.OnScrollListener> mListeners;

    public RefreshListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mListeners = new ArrayList<ScrollableView.OnScrollListener>();
        initListView(context);
        initFooterView(context);
    }

    public RefreshListView(Context context) {
        this(context, null);
    }

    public RefreshListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    /**
     * 使用默认的下拉刷新
     *
     * @param listener
     */
    public void setOnRefreshListener(OnRefreshListener listener) {
        this.refreshListener = listener;
        this.pullRefreshEnabled = true;
    }

    public void setIsOnRefresh(boolean isOnRefresh) {
        this.pullRefreshEnabled = isOnRefresh;
    }

    public void setIsOnLoad(boolean isOnLoad) {
        this.loadEnabled = isOnLoad;
    }

    public void setOnLoadListener(OnLoadListener loadListener) {
        this.loadListener = loadListener;
        this.loadEnabled = true;
    }

    /**
     * Only a false argument has an effect: it turns loading off and removes the footer, while true
     * leaves everything unchanged.
     */
    public void setOnLoadEnable(boolean enable) {
        if (footerView != null && !enable) {
            loadEnabled = enable;
            removeFooterView(footerView);
        }
    }

    public void isEnd() {
        endReached = true;
        setBottomContent(true);
    }

    /**
     * Clears the end flag so loads can fire again and the footer returns to its loading look.
     */
    public void unEnd() {
        endReached = false;
        setBottomContent(true);
    }

    public void setTextData(int data) {
        footerView.setTextData(data);
    }

    public void setTextData(SpannableStringBuilder data) {
        footerView.setTextData(data);
    }

    private void initListView(Context context) {
        setOnScrollListener(this);
        // Starts idle with pull-to-refresh off until a refresh listener is set.
        state = 3;
        pullRefreshEnabled = false;
    }


    private void initFooterView(Context context) {
        footerView = new RefreshListViewFooter(context);
        addFooterView(footerView, null, false);
    }


    private void onRefresh() {

        if (refreshListener != null) {
            // The end flag is cleared only when a listener exists, so a refresh reopens paging for
            // the reloaded data.
            endReached = false;
            refreshListener.onRefresh();
        }
    }


    /**
     * 设置预加载的数量值
     *
     * @param value
     */
    public void setPreLoad(int value) {
        preLoadCount = value;
    }

    @SuppressLint("NewApi")
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        this.firstVisibleItem = firstVisibleItem;
        if (firstVisibleItem == 0) {
            AppUtils.disableOverScroll(view);
        }
        if (mListeners != null && mListeners.size() > 0) {
            for (ScrollableView.OnScrollListener scrollListener : mListeners) {
                scrollListener.onScroll(this, firstVisibleItem, visibleItemCount, totalItemCount);
            }
        }

        //判断有多少数据
        if (totalItemCount > 0 && loadEnabled) {
            // With preLoadCount 1, 30 items, first visible 25 and 5 visible, 29 >= 29 marks the
            // bottom; preLoadCount 5 lowers the target to 25.
            reachedBottom = ((firstVisibleItem + visibleItemCount - 1) >= (totalItemCount - 1 - (preLoadCount - 1)));
            checkLoadMore();
        }

    }

    private void checkLoadMore() {
        // Leaving the bottom rearms the trigger, so each arrival there fires at most one load, and
        // none while refreshing, after the end or without a listener.
        if (!reachedBottom && loadTriggered) {
            loadTriggered = false;
        }
        if (reachedBottom && !loadTriggered && state != 2 && !endReached && loadListener != null) {
            loadTriggered = true;
            loadListener.onLoad();
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (mListeners != null && mListeners.size() > 0) {
            for (ScrollableView.OnScrollListener scrollListener : mListeners) {
                // Only idle and fling are forwarded, as 0 and 1; touch-scroll changes are not
                // passed on.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    scrollListener.onScrollStateChanged(this, 0);
                } else if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
                    scrollListener.onScrollStateChanged(this, 1);
                }
            }
        }
    }

    private void setBottomContent(boolean atEnd) {
        if (endReached) {
            // State 1 is the footer's no-more-data look and state 0 its loading look.
            footerView.showState(1, atEnd);
        } else {
            footerView.showState(0, atEnd);
        }
    }


    @SuppressLint("NewApi")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int evY = (int) event.getY();
        int evX = (int) event.getX();

        if (pullRefreshEnabled) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Tracking starts only when the list is at its first item, so drags that begin
                    // mid-list are not treated as pulls.
                    if (firstVisibleItem == 0 && !touching) {
                        touching = true;
                        startY = (int) event.getY();
                    }
                    lastX = evX;
                    lastY = evY;
                    break;
                case MotionEvent.ACTION_MOVE:
                    final int curY = (int) event.getY();
                    if (!touching && firstVisibleItem == 0) {
                        touching = true;
                        startY = curY;
                    }

                    // A move counts as a pull only if it changes Y and its sideways-to-vertical
                    // ratio stays under tan 70°, about 2.75; e.g. 20 px across and 10 down gives 2
                    // and passes, while 30 across and 10 down gives 3 and is ignored.
                    if (state != 2 && touching && state != 4 && lastY != evY
                            && (Math.abs(lastX - evX) / Math.abs(lastY - evY)) < Math.tan(Math.toRadians(70))) {

                        int scrolledY = 0;

                        try {
                            // The second child's top measures how far the list is pulled; if it is
                            // absent the exception is caught and 0 is used.
                            scrolledY = getChildAt(1).getTop();
                        } catch (Exception e) {
                            // the second child may not exist
                        }
                        if (state == 0) {
                            if (curY - startY > 0) {
                            }
                            setSelection(0);

                            // Below the limit headerHeight - headerOffset + 20 the pull is state
                            // 1; at or past it, state 0, which a release turns into a refresh;
                            // moving back above the start point returns to idle.
                            if (scrolledY < (headerHeight - headerOffset + 20)) {
                                state = 1;
                                notifyStateChanged();

                            } else if (curY - startY <= 0) {
                                state = 3;
                                notifyStateChanged();
                            }
                        }


                        if (state == 1) {
                            setSelection(0);

                            if (scrolledY >= (headerHeight - headerOffset + 20)) {
                                state = 0;
                                notifyStateChanged();

                            } else if (curY - startY <= 0) {
                                state = 3;
                                notifyStateChanged();
                            }

                        }

                        // From idle, any move below the start point re-enters pulling.
                        if (state == 3) {
                            if (curY - startY > 0) {
                                state = 1;
                                notifyStateChanged();
                            }
                        }

                        if (state == 0) {
                        }
                    }
                    lastX = evX;
                    lastY = evY;
                    break;
                case MotionEvent.ACTION_CANCEL:
                    AppLog.debug("", ">>>>>>>>>>>>>>>");
                    // falls through to the release handling
                case MotionEvent.ACTION_UP:

                    // Releasing in state 0 starts a refresh; state 1 returns to idle, and states 2
                    // and 4 are reset to idle.
                    if (state == 2 || state == 4) {
                        resetState();
                    } else if (state == 1) {
                        state = 3;
                        notifyStateChanged();
                    } else if (state == 0) {
                        state = 2;
                        notifyStateChanged();
                        onRefresh();
                    }
                    touching = false;
                    break;
            }
        }
        // The event always reaches ListView's own handling, so the list keeps scrolling during a
        // pull.
        return super.onTouchEvent(event);
    }


    public RefreshListViewFooter getmFooterView() {
        return footerView;
    }

    private void notifyStateChanged() {
    }

    /**
     * 刷新完初始化状态
     */
    public void resetState() {
        state = 3;
        notifyStateChanged();
    }

    @Override
    public void addCustomScrollListener(ScrollableView.OnScrollListener listener) {
        mListeners.add(listener);
    }

    @Override
    public void scrollToPosition(int position) {

    }

    public HeaderAware getGoodsListAdapter() {
        if (getAdapter() instanceof HeaderAware)
            return (HeaderAware) getAdapter();
        return null;
    }

}
