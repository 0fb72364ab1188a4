/*
 * Header view for pull-to-refresh that switches its arrow, spinner and prompt text by an integer
 * state. The child views are looked up in onFinishInflate, so the view must come from an XML
 * layout holding those ids, and setRefreshIconVisibility, setHeaderState and setArrowAnim only
 * work after inflation. setRefreshPullLabel and setRefreshReleaseLabel override the prompts; a
 * null or empty label falls back to the built-in Chinese text.
 */
package com.base.ib.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.common.lib.res.R;

public class HeaderView extends LinearLayout {

    private Context mContext;
    private TextView tipsText;
    private ImageView arrowImage;
    private ImageView topIcon;
    private ProgressBar progressBar;
    private String pullLabel;
    private String releaseLabel;

    public HeaderView(Context context) {
        super(context);
    }

    public HeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRefreshPullLabel(String pullLabel) {
        this.pullLabel = pullLabel;
    }

    public void setRefreshReleaseLabel(String releaseLabel) {
        this.releaseLabel = releaseLabel;
    }

    public void setRefreshIconVisibility(int visibility) {
        // topIcon is null until onFinishInflate has run.
        topIcon.setVisibility(visibility);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mContext = getContext();
        topIcon = (ImageView) findViewById(R.id.head_top_icon);
        arrowImage = (ImageView) findViewById(R.id.head_arrowImageView);
        progressBar = (ProgressBar) findViewById(R.id.head_progressBar);
        tipsText = (TextView) findViewById(R.id.head_tipsTextView);
    }

    /**
     * States 0 and 1 both show the pull prompt, 2 shows the release prompt and 3 shows the
     * spinner; any other value leaves the views unchanged.
     */
    public void setHeaderState(int mHeaderState) {
        switch (mHeaderState) {
            case 0:
            case 1:
                // 下拉刷新
                progressBar.setVisibility(GONE);
                arrowImage.setVisibility(VISIBLE);
                if (!TextUtils.isEmpty(pullLabel)) {
                    tipsText.setText(pullLabel);
                } else {
                    tipsText.setText("下拉刷新");
                }
                break;
            case 2:
                // 释放刷新
                progressBar.setVisibility(GONE);
                arrowImage.setVisibility(VISIBLE);
                if (!TextUtils.isEmpty(releaseLabel)) {
                    tipsText.setText(releaseLabel);
                } else {
                    tipsText.setText("释放刷新");
                }
                break;
            case 3:
                // 加载刷新
                progressBar.setVisibility(VISIBLE);
                arrowImage.setVisibility(GONE);
                tipsText.setText("努力刷新中...");
                // The arrow's rotation is kept by fillAfter, so it is cleared here; otherwise the
                // arrow would still be flipped when shown again.
                arrowImage.clearAnimation();
                break;
            default:
                break;
        }
    }

    public void setArrowAnim(boolean mUp) {
        if (mUp) {
            // Rotates the arrow from 0 to -180 degrees about its center over 300 ms; fillAfter
            // keeps it flipped after the animation ends.
            RotateAnimation rotateAnimation = new RotateAnimation(0, -180,
                    RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                    RotateAnimation.RELATIVE_TO_SELF, 0.5f);
            rotateAnimation.setFillAfter(true);
            rotateAnimation.setDuration(300);
            arrowImage.startAnimation(rotateAnimation);
        } else {
            // The reverse turn, from -180 back to 0, so the two branches alternate the arrow
            // between its two positions.
            RotateAnimation rotateAnimation = new RotateAnimation(-180, 0,
                    RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                    RotateAnimation.RELATIVE_TO_SELF, 0.5f);
            rotateAnimation.setFillAfter(true);
            rotateAnimation.setDuration(300);
            arrowImage.startAnimation(rotateAnimation);
        }
    }
}
