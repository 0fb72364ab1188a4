/*
 * Draws a horizontal row of page-indicator dots, each 6 dp in size and spacing, where only the dot
 * for the current page is left enabled. setDots rebuilds the row and selects the first dot.
 * setCurrentDot moves the selection by wrapping a pager position onto the number of dots.
 */
package net.dravoza.app.common.view.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import net.dravoza.app.R;

public class DotsView extends LinearLayout {

	/**
	 * Holds the current dots, or null when none are shown.
	 */
	private ImageView[] mDotViews;
	private int mCurrentPos;
	private int mSize;
	private int mDotMargin;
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
		setOrientation(LinearLayout.HORIZONTAL);
		mSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6,
				getResources().getDisplayMetrics());
		mDotMargin = mSize;
		isShowDot = true;
		mCurrentPos = 0;
	}

	public void setDotMargin(int margin) {
		this.mDotMargin = margin;
	}

	public void enableDots(boolean isShowDot) {
		this.isShowDot = isShowDot;
	}

	public void setDots(int size) {
		removeAllViews();
		mCurrentPos = 0;
		// Zero or one page, or hidden dots, leaves the row empty and makes setCurrentDot do
		// nothing.
		if (size <= 1 || !isShowDot) {
			mDotViews = null;
			return;
		}
		mDotViews = new ImageView[size];
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(mSize,
				mSize);
		for (int i = 0; i < size; i++) {
			ImageView imageView = new ImageView(getContext());
			if (i != size - 1) {
				lp.setMargins(0, 0, mDotMargin, 0);
			}
			imageView.setImageResource(R.drawable.jp_dots);
			imageView.setEnabled(false);
			this.addView(imageView, lp);
			mDotViews[i] = imageView;
		}
		// The first dot starts selected, matching mCurrentPos, which was reset to 0 above.
		mDotViews[mCurrentPos].setEnabled(true);
	}

	public void setCurrentDot(int pos) {
		if (isShowDot && (mDotViews != null) && mDotViews.length > 1) {
			mDotViews[mCurrentPos].setEnabled(false);
			// Positions beyond the number of dots wrap around: 502 with 5 dots selects dot 2.
			mCurrentPos = pos % mDotViews.length;
			mDotViews[mCurrentPos].setEnabled(true);
		}
	}

	public static DotsView createDotsView(Context context, int marginBottom) {
		DotsView dotV = new DotsView(context);
		RelativeLayout.LayoutParams wp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		wp.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		wp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		dotV.setLayoutParams(wp);
		// The bottom padding lifts the dots off the bottom edge they are aligned to.
		dotV.setPadding(0, 0, 0, marginBottom);
		return dotV;
	}
}
