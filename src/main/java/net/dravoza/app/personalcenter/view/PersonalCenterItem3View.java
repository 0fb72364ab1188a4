/*
 * Inflates a row layout with a title and an explanation text and makes the whole frame clickable.
 * setExplainData() fills both texts and installs a listener that passes the script to
 * DravozaController.start(). Each call replaces the previous listener. The script is not checked
 * for emptiness, so a listener is always set.
 */
package net.dravoza.app.personalcenter.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import net.dravoza.app.R;
import net.dravoza.app.common.controller.DravozaController;

/**
 * 用户中心中的第三项
 *
 */
public class PersonalCenterItem3View extends FrameLayout {
    private TextView title;
    private TextView explain;

    public PersonalCenterItem3View(@NonNull Context context) {
        super(context);
        init();
    }

    private void init() {
        addView(View.inflate(getContext(), R.layout.personnal_center_item3_view, null));
        title = (TextView) findViewById(R.id.title);
        explain = (TextView) findViewById(R.id.explain);
        setClickable(true);
    }

    public void setExplainData(String explain, String title, final String script) {
        this.explain.setText(explain);
        this.title.setText(title);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                DravozaController.start(script);
            }
        });
    }
}
