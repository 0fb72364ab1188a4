/*
 * Shows one line of notice text that scrolls as a marquee and, when a link is set, opens it
 * through DravozaController on tap. The click listener is fixed in the constructor and reads
 * mJumpUrl at tap time, so setData can change the link later.
 */
package net.dravoza.app.common.view.noticeview;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.base.app.utils.AppUtils;

import net.dravoza.app.common.controller.DravozaController;

/**
 * 单行滚动公告条，有跳转链接时点击打开链接
 */
public class NoticeView extends FrameLayout {

    private TextView mTextView;
    private String mJumpUrl;

    public NoticeView(Context context) {
        this(context, null);
    }

    public NoticeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.parseColor("#FFF8E5"));
        mTextView = new TextView(context);
        mTextView.setTextColor(Color.parseColor("#FF6A00"));
        mTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        mTextView.setGravity(Gravity.CENTER_VERTICAL);
        mTextView.setSingleLine(true);
        mTextView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        // -1 repeats the marquee without end; the marquee runs only while the TextView is
        // single-line and selected, hence the lines around it.
        mTextView.setMarqueeRepeatLimit(-1);
        mTextView.setSelected(true);
        mTextView.setPadding(AppUtils.dipToPx(12f), AppUtils.dipToPx(8f), AppUtils.dipToPx(12f), AppUtils.dipToPx(8f));
        addView(mTextView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // A later setOnClickListener call would replace this listener and the link handling with
        // it.
        super.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(mJumpUrl)) {
                    DravozaController.startActivityForUri(mJumpUrl);
                }
            }
        });
    }

    public void setData(NoticeBean noticeBean) {
        if (noticeBean == null) return;
        // A bean carries no link, so this clears any earlier one; a null bean leaves text and link
        // unchanged.
        setData(noticeBean.getTxt(), null);
    }

    public void setData(String text, String jumpUrl) {
        mTextView.setText(text);
        mJumpUrl = jumpUrl;
    }
}
