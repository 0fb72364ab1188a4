/*
 * A pull-to-refresh container that puts a header above its content and drives it from the drag
 * callbacks of its base layout. onDrag moves the header with the drag offset and steps a
 * four-value state from idle through pulling to release-to-refresh; onRelease either springs back
 * or enters refreshing, holds the content at a fixed height and calls OnRefreshListener. Once
 * refreshing, the state stays there until finishRefresh returns it to idle and resets the scroll.
 * onLayout keeps the header translated out of view as its measured height changes.
 */
package com.base.ib.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;

import com.base.app.utils.AppUtils;
import com.core.res.R;
import com.nineoldandroids.view.ViewHelper;

public class PullToRefreshLayout extends FlexiLayout {

    protected HeaderView headerView;
    protected int headerOffset;
    private int measuredHeaderHeight = -1;
    /**
     * How far the header is moved up to hide it: its measured height minus headerOffset.
     */
    private int hiddenOffset;
    private int refreshThreshold;
    private int headerHoldHeight;
    public interface OnRefreshListener {
        void onRefresh();
    }

    // header states: 0 idle, 1 pulling, 2 release to refresh, 3 refreshing
    private int lastState = 0;
    private int state = 0;

    private OnRefreshListener refreshListener;

    private boolean refreshable = true;

    public PullToRefreshLayout(Context context) {
        super(context);
        init();
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    private void init() {
        // Pull distance needed to arm a refresh, and height the content is held at while
        // refreshing, both from dipToPx; the examples below assume they come to 124 and 80 pixels.
        refreshThreshold = AppUtils.dipToPx(62.0F);
        headerHoldHeight = AppUtils.dipToPx(40.0F);
        headerView = (HeaderView) View.inflate(getContext(), R.layout.refresh_header, null);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        onFinishInflate();
        // When the first content child arrives the header is inserted at index 0; the recursive
        // addView for it then sees two children and does not insert again, and removing first
        // keeps the header from being attached twice.
        if (getChildCount() == 1) {
            removeView(headerView);
            FrameLayout.LayoutParams lparams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            addView(headerView, 0, lparams);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right,
            int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // Recomputes the hidden offset whenever the header's measured height changes, e.g. a
        // 120-pixel header with headerOffset 0 is moved to -120.
        if (measuredHeaderHeight == -1
                || measuredHeaderHeight != headerView.getMeasuredHeight()) {
            measuredHeaderHeight = headerView.getMeasuredHeight();
            hiddenOffset = measuredHeaderHeight - headerOffset;
            ViewHelper.setTranslationY(headerView, -hiddenOffset);
        }

        int mh = contentView.getMeasuredHeight();
        int mw = contentView.getMeasuredWidth();
        contentView.layout(0, getSY(), mw, mh + getSY());
    }

    public void setRefreshable(boolean refreshable) {
        this.refreshable = refreshable;
        // A view left pulled down is put back at rest first, so the header is hidden again before
        // its visibility changes.
        if(getSY() != 0){
            ViewHelper.setTranslationY(headerView, -hiddenOffset);
            resetScroll();
        }
        if (this.refreshable) {
            headerView.setVisibility(View.VISIBLE);
        } else {
            headerView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDrag(int y) {
        super.onDrag(y);

        if (refreshable) {
            // The header follows the drag: at y equal to hiddenOffset its translation reaches 0
            // and it is fully in place.
            ViewHelper.setTranslationY(headerView, y - hiddenOffset);
            updateState(y);
            applyStateChange();
        }
    }

    @Override
    public void onRelease(int y) {
        if (refreshable) {
            updateState(y);
            switch (state) {
                case 0:
                    if(y < 0){
                        springBack();
                    }
                    break;
                case 1:
                    springBack();
                    break;
                case 2:
                    state = 3;
                    applyStateChange();
                    // Pulled past the hold height, e.g. 150 against 80 pixels, the content is
                    // scrolled back to 80 and kept there while refreshing.
                    if(y > headerHoldHeight){
                        scrollToOffset(headerHoldHeight);
                    }
                    if (refreshListener != null) {
                        refreshListener.onRefresh();
                    }
                    break;
                case 3:
                    if(y > headerHoldHeight){
                        scrollToOffset(headerHoldHeight);
                    }else if(y < 0){
                        springBack();
                    }
                    break;
                default:
                    break;
            }
        } else {
            super.onRelease(y);
        }
    }
    public void finishRefresh() {
        if (state == 3) {
            state = 0;
            applyStateChange();
            resetScroll();
        }
    }

    private void updateState(int y) {
        // While refreshing, drag distance is ignored; otherwise, with threshold 124, y 100 gives
        // pulling, y 130 gives release-to-refresh and y 0 or less gives idle.
        if (lastState == 3) {
            state = 3;
        } else {
            if (y <= 0) {
                state = 0;
            } else if (y > 0 && y < refreshThreshold) {
                state = 1;
            } else if (y >= refreshThreshold) {
                state = 2;
            }
        }
    }

    private void applyStateChange() {
        if (state != lastState) {
            switch (state) {
                case 0:
                    headerView.setHeaderState(0);


                    if (!(targetView instanceof AbsListView) && !(targetView instanceof  RecyclerView)) {
                        targetView.scrollTo(0, 0);
                    }
                    break;
                case 1:
                    headerView.setHeaderState(1);
                    // The arrow animates back only on a step from 2 to 1 and forward only from 1
                    // to 2, so it flips once per crossing of the threshold.
                    if(lastState == 2){
                        headerView.setArrowAnim(false);    
                    }
                    break;
                case 2:
                    headerView.setHeaderState(2);
                    if(lastState == 1){
                        headerView.setArrowAnim(true);
                    }
                    break;
                case 3:
                    headerView.setHeaderState(3);
                    break;
                default:
                    break;
            }
            lastState = state;
        }
    }

    @Override
    public void resetScroll() {
        // Checked before the base reset runs, while getSY still reads the held refresh height, so
        // the reset listener hears only resets from that position.
        if(resetListener != null && getSY() == headerHoldHeight){
            resetListener.onRefreshReset();
        }
        super.resetScroll();
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }
}
