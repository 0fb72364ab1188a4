/*
 * Wraps a ViewPager in a RelativeLayout to show pages as a centered gallery, where the current
 * page is full size and its neighbours, drawn beside the pager's 80% width, are shrunk to 0.9. The
 * outer view listens to its own inner pager. onPageScrolled grows or shrinks one page at a time
 * from the scroll offset, and onPageSelected sets the two neighbours back to the reduced scale.
 * Page views come from MagazineImageAdapter.getViewAt, so only pages the adapter has instantiated
 * are scaled. The nested InterceptViewPager decides when the parent may take touch events and
 * reduces scroll offsets to a swipe direction for its PageChangeListener.
 */
package com.base.ib.magazine;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;

import com.base.ib.banner.DotsView;
import com.base.app.utils.AppUtils;
import com.base.ib.view.HackyViewPager;
import com.common.res.R;
import com.nineoldandroids.view.ViewHelper;

/**
 * 画廊效果的ViewPager容器
 */
public class MagazineGalleryViewPager extends RelativeLayout implements ViewPager.OnPageChangeListener{

    private InterceptViewPager viewPager;
    private MagazineImageAdapter adapter;
    private DotsView dotsView;
    /**
     * When true, setAdapter creates the DotsView on first use; when false, setAdapter clears any
     * existing dots to zero.
     */
    private boolean dotsEnabled = false;
    /**
     * Scale of pages that are not centered; a page reaches the full 1.0 only at scroll offset 0
     * for the page at position, or near 1 for the page at position+1.
     */
    private float scaleX = 0.9f;
    private float scaleY = 0.9f;
    private float alpha = 0.7f;
    public InterceptViewPager getViewPager(){
        return viewPager;
    }

    public MagazineGalleryViewPager(Context context) {
        super(context);
        init();
    }

    public MagazineGalleryViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MagazineGalleryViewPager(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setBackgroundResource(R.color.transparent_bg);
        // Both this layout and the pager stop clipping children, so pages lying outside the
        // pager's bounds still draw at the sides.
        setClipChildren(false);
        viewPager = new InterceptViewPager(getContext());
        viewPager.setClipChildren(false);
        // Keeps up to two pages on each side instantiated, so the adapter still holds the
        // neighbours that onPageSelected and the scroll transform look up.
        viewPager.setOffscreenPageLimit(2);
        // This container receives its own pager's scroll and selection events to drive the
        // scaling.
        viewPager.addOnPageChangeListener(this);
        // The pager is 80% of AppUtils.getWidth() wide and centered, leaving 10% on each side for
        // neighbouring pages; its height wraps content until setBannerHeight sets it.
        LayoutParams lp = new LayoutParams((int) (AppUtils.getWidth()*0.8f),LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        addView(viewPager, lp);
    }

    @Override
    public void requestLayout() {
        super.requestLayout();
    }

    /**
     * Does nothing until setAdapter has created the DotsView.
     */
    public void setDotsViewCount(int count) {
        if (dotsView != null) {
            dotsView.setDots(count);
        }
    }

    public void setAdapter(MagazineImageAdapter adapter) {
        if (dotsEnabled) {
            if (dotsView == null) {
                dotsView = DotsView.create(getContext(), AppUtils.dipToPx(16f));
                dotsView.setDotMargin(AppUtils.dipToPx(10f));
                addView(dotsView);
            }
            // One dot per data item, counted with getDataSize.
            dotsView.setDots(adapter.getDataSize());
        } else {
            if (dotsView != null) {
                dotsView.setDots(0);
            }
        }
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(0);//从第0个显示
        // The scroll and selection callbacks read this field to find page views.
        this.adapter = adapter;
    }

    public void setBannerHeight(int height) {
        // The cast holds because init added the pager with RelativeLayout parameters.
        LayoutParams lp = (LayoutParams) viewPager.getLayoutParams();
        lp.height = height;
        viewPager.setLayoutParams(lp);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        applyScrollTransform(position, positionOffset);
    }

    @Override
    public void onPageSelected(int position) {
        if (dotsView != null) {
            dotsView.setCurrentDot(position);
        }
        // Resets the neighbours of the newly selected page to the reduced scale. A neighbour is
        // skipped when it falls outside 0..getCount()-1 or is not instantiated; for example,
        // position 0 has no left neighbour.
        int left = position - 1;
        int right = position + 1;
        if (left != -1 && adapter.getViewAt(left) != null) {
            applyScale(adapter.getViewAt(left), scaleY, scaleX, alpha);
        }
        if (right <= adapter.getCount() - 1 && adapter.getViewAt(right) != null) {
            applyScale(adapter.getViewAt(right), scaleY, scaleX, alpha);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * Scales one page per call from the offset between position and position+1. Below 0.5 the page
     * at position shrinks from 1.0 toward the reduced scale: with 0.9, offset 0.25 gives 0.9 + 0.5
     * * 0.1 = 0.95. From 0.5 up, the page at position+1 grows instead: offset 0.75 gives 0.95, and
     * an offset near 1 gives nearly 1.0.
     */
    private void applyScrollTransform(int position, float scrollPercent){
        float scale2X,  scale2Y;
        View view2 = null;
        if (scrollPercent < 0.5) {
            scale2Y = scaleY + (0.5f - scrollPercent) / 0.5f * (1.0f - scaleY);
            scale2X = scaleX + (0.5f - scrollPercent) / 0.5f * (1.0f - scaleX);
            view2 = adapter.getViewAt(position);
        } else {
            scale2Y = scaleY + (scrollPercent - 0.5f) / 0.5f * (1.0f - scaleY);
            scale2X = scaleX + (scrollPercent - 0.5f) / 0.5f * (1.0f - scaleX);
            view2 = adapter.getViewAt(position + 1);
        }
        applyScale(view2, scale2Y, scale2X, 0.0f);
    }


    /**
     * A null view, as returned for a page that is not instantiated, is ignored.
     */
    public void applyScale(View view, float scaleY, float scaleX, float alpha){
        if(view != null){
            ViewHelper.setScaleX(view, scaleX);
            ViewHelper.setScaleY(view, scaleY);
        }
    }

    /**
     * Pager that shares drags with its parent and turns scroll offsets into a swipe direction, 1
     * or 2, reported through PageChangeListener.
     */
    public static class InterceptViewPager extends HackyViewPager {

        private PageChangeListener pageChangeListener;
        private int startX, startY;
        /**
         * lastValue is the offset that set the current direction, or -1 when none is set;
         * firstValue is the latest offset while a direction is set.
         */
        private float lastValue = -1;
        private float firstValue = -1;
        /**
         * Set when an undirected scroll event records a direction; cleared on the next scroll
         * state change.
         */
        private boolean hasScrolled = false;

        private boolean swipeForward = false; // 正在向前滑动
        private boolean swipeBackward = false; // 正在向后滑动

        private int touchSlop;

        public InterceptViewPager(Context context) {
            super(context);
            init();
        }

        public InterceptViewPager(Context context, AttributeSet attrs) {
            super(context, attrs);
            init();
        }

        private void init() {
            // Distance in pixels that a single move must exceed before the parent is allowed to
            // intercept.
            touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
            ViewCompat.setOverScrollMode(this, ViewCompat.OVER_SCROLL_NEVER);
            addOnPageChangeListener(mOnPageChangeListener);
        }

        /**
         * 设置页面滑动的回调
         */
        public void setPageChangeListener(PageChangeListener pageChangeListener) {
            this.pageChangeListener = pageChangeListener;
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent event) {
            int cn = getChildCount();
            // With one page or none, touch events pass to the superclass without any change to
            // parent interception.
            if(cn > 1) {
                int x = (int) event.getX();
                int y = (int) event.getY();
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        startX = x;
                        startY = y;
                        // Blocks the parent from intercepting for the rest of the gesture, unless
                        // a later move releases it.
                        getParent().requestDisallowInterceptTouchEvent(true);
                        break;
                    case MotionEvent.ACTION_UP:
                        startX = 0;
                        startY = 0;
                        getParent().requestDisallowInterceptTouchEvent(false);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Distances are measured from the previous move event, because startX and
                        // startY are updated each time, not from ACTION_DOWN; with a slop of 16px,
                        // moves of 10px per event never exceed it.
                        int diY = Math.abs(startY - y);
                        int diX = Math.abs(startX - x);
                        if (diY > diX && diY > touchSlop) {
                            //纵向拖动超过touchSlop时允许父容器拦截触摸事件
                            getParent().requestDisallowInterceptTouchEvent(false);
                        }
                        if (diX > diY) {
                            // A horizontal move to the left by more than touchSlop also lets the
                            // parent intercept; moves to the right keep it blocked.
                            if ((x - startX < -touchSlop)) {
                                getParent().requestDisallowInterceptTouchEvent(false);
                            }
                        }
                        startX = x;
                        startY = y;
                        break;
                }
            }
            // The return value always comes from the superclass; this method only changes whether
            // the parent may intercept.
            return super.onInterceptTouchEvent(event);
        }

        OnPageChangeListener mOnPageChangeListener = new OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                if (pageChangeListener != null) {
                    pageChangeListener.onPageSelected(position);
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // With no direction set, the first nonzero offset picks it: above 0.5 is forward
                // (1), otherwise backward (2). An offset of exactly 0 clears the state and skips
                // the callback.
                if ((!swipeForward && !swipeBackward)) {
                    if(positionOffset == 0) {
                        reset();
                        return;
                    }
                    if (lastValue == -1) {
                        if (positionOffset > 0.5f) {    // 向前滑动
                            swipeBackward = false;
                            swipeForward = true;
                        } else {                        // 向后滑动
                            swipeBackward = true;
                            swipeForward = false;
                        }
                    }
                    lastValue = positionOffset;
                    firstValue = positionOffset;
                    hasScrolled = true;
                } else {
                    // With a direction set, a jump of more than 0.5 from both the offset that set
                    // it and the previous offset clears the direction, so the next event picks a
                    // new one; for example, lastValue 0.2, previous 0.3 and new 0.9 give 0.7 and
                    // 0.6.
                    if (Math.abs(positionOffset - lastValue) > 0.5f && Math.abs(positionOffset - firstValue) > 0.5f) {
                        reset();
                    }
                    // firstValue is updated even right after a reset, but lastValue stays -1, so
                    // the next event takes the undirected branch.
                    firstValue = positionOffset;
                    if(positionOffset == 0) {
                        reset();
                    }
                }

                if (pageChangeListener != null) {
                    // swipeDirection is 2 whenever swipeForward is false, including right after a
                    // reset.
                    pageChangeListener.onCustomPageScrolled(position, positionOffset, positionOffsetPixels,
                            swipeForward ? 1 : 2);
                }
            }

            public void reset(){
                lastValue = -1;
                firstValue = -1;
                swipeBackward = false;
                swipeForward = false;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (pageChangeListener != null) {
                    pageChangeListener.onPageScrollStateChanged(state);
                    // Runs only when a listener is set. hasScrolled is cleared on any state
                    // change, so at IDLE a direction is reported only if an undirected scroll
                    // event happened since the previous state change; the state is then reset for
                    // the next swipe.
                    if (hasScrolled) {
                        if (state == ViewPager.SCROLL_STATE_IDLE) {         // 滑动完成
                            if (swipeForward) {
                                pageChangeListener.onSwipeDirection(1);
                            } else if (swipeBackward) {
                                pageChangeListener.onSwipeDirection(2);
                            }
                            reset();
                        }
                        hasScrolled = false;
                    }
                }
            }
        };

        public interface PageChangeListener {
            /**
             * Called for every scroll event except an exact 0 offset while no direction is set,
             * with the current direction, 1 or 2.
             */
            void onCustomPageScrolled(int position, float positionOffset, int positionOffsetPixels, int swipeDirection);

            /**
             * 页面切换完成后，松手时页面平稳滑向最终位置，当滑动方向生效的时候会调用此方法
             * @param swipeDirection 1 向前滑，2向后滑
             */
            void onSwipeDirection(int swipeDirection);

            /**
             * 当ViewPager的状态改变时，参见{@link ViewPager.OnPageChangeListener#onPageScrollStateChanged(int)}
             */
            void onPageScrollStateChanged(int state);

            /**
             * 当页面切换完成时调用
             */
            void onPageSelected(int position);
        }

    }

}
