/*
 * Draws a row of page-indicator dots, one ImageView per page, and marks the current page by
 * enabling its dot while the others stay disabled. setDots rebuilds the row and selects the first
 * dot. setCurrentDot moves the selection and takes the position modulo the dot count, so carousel
 * positions past the list map back. With fewer than two pages no dots are built and setCurrentDot
 * does nothing.
 */
package com.base.ib.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.common.res.R;

/**
 * 轮播页面的小点点
 */
public class DotsView extends LinearLayout {
    private int mCurrentPos;
    private int mSize, mDotMargin;
    private ImageView[] mDotViews;
    private boolean isShowDot;

    public DotsView(Context context) {
        super(context);
        init();
    }

    public DotsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOrientation(HORIZONTAL);
        // The dot size is 6dp converted to pixels, and the default gap is the same.
        mSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6,
                getResources().getDisplayMetrics());
        mDotMargin = mSize;
        isShowDot = true;
        mCurrentPos = 0;
    }

    /**
     * Only affects dots built by later setDots calls.
     */
    public void setDotMargin(int dotMargin) {
        this.mDotMargin = dotMargin;
    }

    public void setDots(int size) {
        removeAllViews();
        mCurrentPos = 0;
        // A single page shows no indicator; mDotViews becomes null so setCurrentDot skips its
        // work.
        if (size > 1 && isShowDot) {
            mDotViews = new ImageView[size];
            for (int i = 0; i < size; i++) {
                // 每个点使用独立的LayoutParams，最后一个点不加右边距
                LayoutParams params = new LayoutParams(mSize, mSize);
                ImageView dot = new ImageView(getContext());
                if (i != size - 1) {
                    params.setMargins(0, 0, mDotMargin, 0);
                }
                dot.setImageResource(R.drawable.jp_dots);
                dot.setEnabled(false);
                addView(dot, params);
                mDotViews[i] = dot;
            }
            // Enabled marks the selected dot; mCurrentPos was reset to 0 above.
            mDotViews[mCurrentPos].setEnabled(true);
        } else {
            mDotViews = null;
        }
    }

    public void setCurrentDot(int position) {
        if (isShowDot && mDotViews != null && mDotViews.length > 1) {
            // Clears the old dot before selecting the new one, e.g. with 4 dots position 9 selects
            // dot 1.
            mDotViews[mCurrentPos].setEnabled(false);
            mCurrentPos = position % mDotViews.length;
            mDotViews[mCurrentPos].setEnabled(true);
        }
    }

    /**
     * 创建默认的小点视图,水平居中并位于父布局底部
     *
     * @param bottomMargin 底部内边距
     */
    public static DotsView create(Context context, int bottomMargin) {
        DotsView dots = new DotsView(context);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        dots.setLayoutParams(params);
        // The bottom offset is applied as padding inside the view, not as a layout margin.
        dots.setPadding(0, 0, 0, bottomMargin);
        return dots;
    }

}
