/*
 * A HorizontalScrollView with only the (Context, AttributeSet) constructor and no behaviour of its
 * own.
 */
package com.base.ib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * Indicator 的父类
 */
public class ScrollStateHorizantalScrollView extends HorizontalScrollView {

    public ScrollStateHorizantalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
