/*
 * A clickable row showing a title next to a colored view, which opens a link when tapped.
 * setTitleAndColor fills both views and replaces any earlier click listener, so only the most
 * recent URL is opened.
 */
package net.dravoza.app.vipTap.view;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import net.dravoza.app.R;
import net.dravoza.app.common.controller.DravozaController;

/**
 * 活动文字
 */
public class Item5View extends FrameLayout {

    public TextView titleView;
    public View colorView;

    public Item5View(@NonNull Context context) {
        super(context);
        init();
    }

    public Item5View(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setClickable(true);
        addView(View.inflate(getContext(), R.layout.vip_tab_item5_view, null));
        titleView = (TextView) findViewById(R.id.title);
        colorView =  findViewById(R.id.colorView);
    }

    public void setTitleAndColor(String title, String color, final String url) {
        titleView.setText(title);
        // Color.parseColor accepts #RRGGBB, #AARRGGBB and a set of color names. Any other string
        // throws IllegalArgumentException.
        colorView.setBackgroundColor(Color.parseColor(color));
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The URL captured when the listener was set is passed to DravozaController.start
                // on every tap.
                DravozaController.start(url);
            }
        });
    }
}
