/*
 * A footer for paged lists with three looks: a no-more-data line, a spinner with loading text, and
 * hidden. onFinishInflate looks up the footer area, progress bar and text view from the inflated
 * layout, so the show and hide methods work only once inflation has finished.
 */
package com.base.ib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.core.res.R;

public class LoadMoreFooterView extends AbsFooterView {

	private ProgressBar mProgressView;
	private TextView mTextView;
	private View mFooterArea;

	public LoadMoreFooterView(Context context) {
		super(context);
	}

	public LoadMoreFooterView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LoadMoreFooterView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		mFooterArea = findViewById(R.id.list_footer_area);
		mProgressView = (ProgressBar) findViewById(R.id.list_footer_progress);
		mTextView = (TextView) findViewById(R.id.list_footer_text);
	}

	/**
	 * Keeps the footer area visible but drops the spinner, so only the end-of-list text remains.
	 */
	public void showNoMore() {
		mFooterArea.setVisibility(View.VISIBLE);
		mProgressView.setVisibility(View.GONE);
		mTextView.setText(R.string.refresh_bottom_text);
	}

	public void showLoading() {
		mFooterArea.setVisibility(View.VISIBLE);
		mProgressView.setVisibility(View.VISIBLE);
		mTextView.setText(R.string.pull_to_refresh_footer_refreshing_label);
	}

	public void hide() {
		mFooterArea.setVisibility(View.GONE);
	}
}
