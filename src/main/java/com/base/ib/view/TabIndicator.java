/*
 * A horizontal scrolling tab strip with a nested abstract adapter. The view itself only adds a
 * constructor; the adapter declares the contract a subclass fills in: tab count, per-position
 * widths, one shared height, tab views and the selected position.
 */
package com.base.ib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;

/**
 * 横向的 tab 条, tab 的个数/尺寸/View 由 TabIndicatorBaseAdapter 提供
 */
public class TabIndicator extends HorizontalScrollView {

    public TabIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public abstract static class TabIndicatorBaseAdapter {

        public abstract int getCount();

        public abstract int getItemWidth(int position);

        public abstract int getItemHeight();

        public abstract int computeItemWidth(int position);

        public abstract int measureTextWidth(int position);

        public abstract void setSelectedPosition(int position);

        public abstract View createTabView(int position);
    }
}
