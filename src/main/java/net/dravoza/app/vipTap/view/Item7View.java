/*
 * A clickable frame that inflates a layout holding one text label, whose text setData sets. It
 * consumes taps but registers no click listener of its own.
 */
package net.dravoza.app.vipTap.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import net.dravoza.app.R;

/**
 * 活动文字
 */
public class Item7View extends FrameLayout {

    public TextView labelView;

    public Item7View(@NonNull Context context) {
        super(context);
        init();
    }

    public Item7View(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setClickable(true);
        addView(View.inflate(getContext(), R.layout.vip_tab_item7_view, null));
        // labelView is public, so callers can restyle it directly after construction.
        labelView = (TextView) findViewById(R.id.label_text);
    }

    public void setData(String label) {
        labelView.setText(label);
    }
}
