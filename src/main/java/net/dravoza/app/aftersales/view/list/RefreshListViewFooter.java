/*
 * Footer for a list's load-more area, holding a progress bar, a tips text and a refresh-tips text
 * that setBottomState switches between a loading look and a finished look. The finished look takes
 * its text from setTextData, which stores a string resource id or a spannable, and from the
 * refresh-tips fields.
 */
package net.dravoza.app.aftersales.view.list;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.base.app.utils.AppUtils;

import net.dravoza.app.R;

/**
 * 
 * 列表底部加载更多的 footer
 */
public class RefreshListViewFooter extends LinearLayout {
	private Context			mContext;
	private LinearLayout	bottomView;
	private ProgressBar		progressBar;
	private TextView		tipsTextView;
	/**
	 * Only checked for emptiness in setBottomState, where a non-empty value hides the whole bottom
	 * view.
	 */
	private SpannableStringBuilder	 textSpannable;

	private TextView		refreshTipsTextView;
	/**
	 * When true, the complete state shows the refresh tips, using the default text if
	 * refreshTipsResId is 0.
	 */
	private boolean			showRefreshTips	= false;
	/**
	 * 0 means unset; a set id comes before the spannable and hasmore in the complete state.
	 */
	private int				textResId		= 0;
	private int				refreshTipsResId =0;;

	public RefreshListViewFooter(Context context) {
		super(context);
		initView(context);
	}

	public RefreshListViewFooter(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public void setTextData(int resId) {
		textResId = resId;
	}
	
	public void setTextData(SpannableStringBuilder textSpannable) {
		this.textSpannable =textSpannable;
	}

	public void setViewIsShow(boolean isShow) {
		if (isShow) {
			bottomView.setVisibility(View.VISIBLE);
		} else {
			bottomView.setVisibility(View.GONE);
		}
	}

	private void initView(Context context) {
		mContext = context;
		bottomView = (LinearLayout) LayoutInflater.from(mContext).inflate(
				R.layout.aftersales_list_bottom, null);
		addView(bottomView);
		// Full width and wrap height inside this footer.
		bottomView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));
		progressBar = (ProgressBar) bottomView
				.findViewById(R.id.bottom_progressBar);
		refreshTipsTextView = (TextView) bottomView
				.findViewById(R.id.bottom_refresh_tips);
		tipsTextView = (TextView) bottomView
				.findViewById(R.id.bottom_tipsTextView);
		// The footer starts in the loading look until STATUS_COMPLETE is set.
		progressBar.setVisibility(View.VISIBLE);
	}

	// bottom status
	public final static int	STATUS_REFRESHING		= 0;
	public final static int	STATUS_COMPLETE			= 1;

	/**
	 * hasmore matters only in the complete state when neither a text resource nor a spannable is
	 * set.
	 */
	public void setBottomState(int status, boolean hasmore) {
		switch (status) {
			case STATUS_REFRESHING :// 加载中
				progressBar.setVisibility(View.VISIBLE);
				// Shown again after a complete state with a spannable hid it.
				bottomView.setVisibility(View.VISIBLE);
				refreshTipsTextView.setVisibility(View.GONE);
				if (AppUtils.isNetworkAvailable()) {
					tipsTextView
							.setText(R.string.pull_to_refresh_footer_refreshing_label);
				} else {
					tipsTextView
							.setText(R.string.pull_to_refresh_footer_refreshing_label);
				}
				break;
			case STATUS_COMPLETE :
				progressBar.setVisibility(View.GONE);
				if (textResId != 0) {
					tipsTextView.setText(textResId);
				} else {
					if (!TextUtils.isEmpty(textSpannable)) {
						// The bottom view stays hidden until the next STATUS_REFRESHING.
						bottomView.setVisibility(View.GONE);
					}else{
						// With no stored text, hasmore alone decides whether the tips text shows.
						if (hasmore) {
							tipsTextView
									.setText(R.string.refresh_bottom_text);
							tipsTextView.setVisibility(View.VISIBLE);
						} else {
							tipsTextView.setVisibility(View.GONE);
						}
					}
				}

				if (showRefreshTips) {
					refreshTipsTextView.setVisibility(View.VISIBLE);
					if (refreshTipsResId != 0) {
						refreshTipsTextView.setText(refreshTipsResId);
					} else {
						refreshTipsTextView
								.setText("没有了");
					}
				} else {
					refreshTipsTextView.setVisibility(View.GONE);
				}

				break;
		}
	}
}
