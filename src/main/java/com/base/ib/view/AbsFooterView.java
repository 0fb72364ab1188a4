/*
 * Abstract LinearLayout base for list footer views. It only passes the three standard view
 * constructors through to LinearLayout and adds no behaviour of its own.
 */
package com.base.ib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 列表底部加载更多View的基类, 子类在 onFinishInflate 里找到自己的子View
 */
public abstract class AbsFooterView extends LinearLayout {

	public AbsFooterView(Context context) {
		super(context);
	}

	public AbsFooterView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AbsFooterView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}
}
