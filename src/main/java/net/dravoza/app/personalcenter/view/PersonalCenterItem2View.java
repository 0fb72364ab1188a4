/*
 * Inflates a row layout with a title, a content text and a number badge, and makes the frame
 * clickable. setData() sets both texts, updates the badge through setNumberInfo() and installs a
 * listener that passes the script to DravozaController.start(). setSimpleData() binds with an
 * empty number, which hides the badge.
 */
package net.dravoza.app.personalcenter.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import net.dravoza.app.R;
import net.dravoza.app.common.controller.DravozaController;

/**
 * 用户中心中的第二项
 *
 */

public class PersonalCenterItem2View extends FrameLayout {
    private TextView title;
    private TextView number;
    private TextView content;

    public PersonalCenterItem2View(@NonNull Context context) {
        super(context);
        init();
    }

    private void init() {
        addView(View.inflate(getContext(), R.layout.personnal_center_item2_view, null));
        title = (TextView) findViewById(R.id.title);
        number = (TextView) findViewById(R.id.number);
        content = (TextView) findViewById(R.id.content);
        setClickable(true);
    }

    /**
     * The subTitle argument is shown in the title view, and content goes to the content view.
     */
    public void setSimpleData(String content, String subTitle, final String script) {
        setData(content, subTitle, "", script);
    }

    public void setData(String content, String title, String number, final String script) {
        setNumberInfo(number);
        this.title.setText(title);
        this.content.setText(content);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                DravozaController.start(script);
            }
        });
    }

    public void setNumberInfo(String numberInfo) {
        // Only null or "" hides the badge here, so "0" is shown as a visible badge, unlike in the
        // first item view.
        if (TextUtils.isEmpty(numberInfo)) {
            number.setText("");
            number.setVisibility(View.GONE);
        } else {
            number.setText(numberInfo);
            number.setVisibility(View.VISIBLE);
        }
    }
}
