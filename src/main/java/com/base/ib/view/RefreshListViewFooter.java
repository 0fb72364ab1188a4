/*
 * A list footer that inflates a layout into a FrameLayout container and switches it between
 * loading, no-more-data and hidden looks through showState. Text set through setTextData decides
 * what the no-more-data look shows: a resource id wins, a non-empty spannable text hides the whole
 * container, and otherwise a fixed end-of-list text appears only when atEnd is true. An optional
 * refresh tip line goes with the no-more-data look when showRefreshTips is set.
 */
package com.base.ib.view;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.base.app.utils.AppUtils;
import com.core.res.R;

public class RefreshListViewFooter extends LinearLayout {

    private Context mContext;


    private ProgressBar progressBar;
    private TextView tipsTextView;
    private TextView refreshTipsView;
    private boolean showRefreshTips = false;
    private FrameLayout container;

    private SpannableStringBuilder textData;

    /**
     * 0 means no resource id is set, so showState falls back to textData or the fixed text.
     */
    private int textResId = 0;
    private int refreshTipsResId = 0;

    public RefreshListViewFooter(Context context) {
        super(context);
        initView(context);
    }

    public RefreshListViewFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public void setTextData(int textResId) {
        this.textResId = textResId;
    }

    public void setTextData(SpannableStringBuilder textData) {
        this.textData = textData;
    }

    /**
     * Hides only the inner container; the footer LinearLayout itself keeps its place in the list.
     */
    public void setViewIsShow(boolean isShow) {
        container.setVisibility(isShow ? VISIBLE : GONE);
    }

    private void initView(Context context) {
        mContext = context;
        LayoutInflater inflater = LayoutInflater.from(context);
        container = (FrameLayout) inflater.inflate(R.layout.list_bottom, null);
        addView(container);
        // The params are set after adding so the container spans the footer's width and wraps its
        // height.
        container.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        progressBar = (ProgressBar) container.findViewById(R.id.bottom_progressBar);
        tipsTextView = (TextView) container.findViewById(R.id.bottom_tipsTextView);
        refreshTipsView = (TextView) container.findViewById(R.id.bottom_refresh_tips);
        progressBar.setVisibility(View.VISIBLE);
    }

    /**
     * 设置状态
     *
     * @param state 0 loading, 1 no more data, 2 hidden
     * @param atEnd
     */
    public void showState(int state, boolean atEnd) {
        switch (state) {
            // 加载中
            case 0:
                progressBar.setVisibility(View.VISIBLE);

                // The loading state hides the refresh tips and makes tipsTextView and the
                // container visible again after state 1 or 2 hid them.
                refreshTipsView.setVisibility(View.GONE);
                tipsTextView.setVisibility(View.VISIBLE);
                container.setVisibility(View.VISIBLE);

                if (AppUtils.isNetworkAvailable()) {
                    tipsTextView.setText("正在加载...");
                    break;
                }
                tipsTextView.setText("正在加载...");
                break;

            case 1:
                //  隐藏加载中效果，显示加载完成文字
                progressBar.setVisibility(View.GONE);

                // E.g. with textResId 0 and textData empty, atEnd true shows the fixed text, while
                // atEnd false hides the text view.
                if (textResId != 0) {
                    tipsTextView.setText(textResId);
                } else if (!TextUtils.isEmpty(textData)) {
                    // 显示placeHolder
                    container.setVisibility(View.GONE);
                } else {
                    //  显示加载完成文字
                    if (atEnd) {
                        tipsTextView.setText("没有更多了");
                        tipsTextView.setVisibility(View.VISIBLE);
                    } else {
                        tipsTextView.setVisibility(View.GONE);
                    }
                }

                // The tip falls back to a fixed text when refreshTipsResId is 0.
                if (showRefreshTips) {
                    refreshTipsView.setVisibility(View.VISIBLE);
                    if (refreshTipsResId != 0) {
                        refreshTipsView.setText(refreshTipsResId);
                    } else {
                        refreshTipsView.setText("每天16:00\"明日预告\"准时上新");
                    }
                } else {
                    refreshTipsView.setVisibility(View.GONE);
                }
                break;
            // Hides progress and text but leaves the container visible; state 0 is what shows the
            // text again.
            case 2:
                //  隐藏进度条和文字
                progressBar.setVisibility(View.GONE);
                tipsTextView.setVisibility(View.GONE);
                break;

            default:
                break;
        }
    }
}
