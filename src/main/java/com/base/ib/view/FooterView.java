/*
 * A footer layout whose methods find its own children by id and switch them: a refresh tip, a
 * progress bar, and a tips text whose label follows the progress state. Every lookup is
 * null-checked, so a missing child is skipped.
 */
package com.base.ib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.core.res.R;

/**
 * list_bottom 里的底部View: 进度条 + 提示文字(加载中/没有更多) + 刷新提示
 */
public class FooterView extends LinearLayout {

    public FooterView(Context context) {
        super(context);
    }

    public FooterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * GONE, not INVISIBLE, so a hidden tip takes no space.
     */
    public void setArrowShow(boolean show) {
        View tips = findViewById(R.id.bottom_refresh_tips);
        if (tips != null) {
            tips.setVisibility(show ? VISIBLE : GONE);
        }
    }

    /** 显示进度时提示"加载中", 否则提示"没有更多" */
    public void setProgressShow(boolean show) {
        View progress = findViewById(R.id.bottom_progressBar);
        if (progress != null) {
            progress.setVisibility(show ? VISIBLE : GONE);
        }
        TextView text = (TextView) findViewById(R.id.bottom_tipsTextView);
        if (text != null) {
            text.setText(show ? R.string.pull_to_refresh_footer_refreshing_label : R.string.refresh_bottom_text);
        }
    }

    /**
     * Loading state: tip hidden, progress shown with the loading label.
     */
    public void showNormal() {
        setArrowShow(false);
        setProgressShow(true);
    }
}
