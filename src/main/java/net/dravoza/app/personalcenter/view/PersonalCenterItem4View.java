/*
 * Inflates a row layout with a title, a right-hand info text and a divider line, and exposes all
 * three as public fields. Each of the three binding methods sets the title and, only when the
 * script is non-empty, installs a listener that passes it to DravozaController.start(). They
 * differ in what goes into the info view: text, a left compound drawable, or text plus a custom
 * title size. setData() is setDataWithLink() with empty info text.
 */
package net.dravoza.app.personalcenter.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import net.dravoza.app.R;
import net.dravoza.app.common.controller.DravozaController;

/**
 * 用户中心中的第四项
 *
 */

public class PersonalCenterItem4View extends FrameLayout {
    public View getLine() {
        return line;
    }

    /**
     * These are public so callers can style them directly; getLine() returns the same divider
     * view.
     */
    public TextView title;
    public TextView otherInfo;
    public View line;

    public PersonalCenterItem4View(@NonNull Context context) {
        super(context);
        init();
    }

    public PersonalCenterItem4View(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setClickable(true);
        addView(View.inflate(getContext(), R.layout.personnal_center_item4_view, null));
        title = (TextView) findViewById(R.id.title);
        line = findViewById(R.id.line);
        otherInfo = (TextView) findViewById(R.id.otherInfo);
    }

    public void setData(String title, String script) {
        setDataWithLink(title, script, "");
    }

    public void setDataWithLink(String title, final String script, String otherInfo) {
        this.otherInfo.setText(otherInfo);
        this.title.setText(title);
        // With an empty script no listener is installed, but a listener from an earlier bind stays
        // attached and the frame remains clickable from init().
        if (!TextUtils.isEmpty(script)) {
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    DravozaController.start(script);
                }
            });
        }
    }

    public void setDataWithIcon(String title, final String script, int rightDrawerId) {
        this.title.setText(title);
        // A zero id means no icon, so the drawable lookup is skipped and any icon set earlier is
        // kept. The text of otherInfo is not touched in either case.
        if (0 != rightDrawerId) {
            Drawable rightDrawable = ContextCompat.getDrawable(getContext(), rightDrawerId);
            // The icon goes in the left slot of otherInfo, before its text, using the drawable's
            // intrinsic size as its bounds.
            otherInfo.setCompoundDrawablesWithIntrinsicBounds(rightDrawable, null, null, null);
        }

        if (!TextUtils.isEmpty(script)) {
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    DravozaController.start(script);
                }
            });
        }
    }

    public void setDataWithTextSize(int keyTextSize, String title, final String script, String
            otherInfo) {
        this.otherInfo.setText(otherInfo);
        this.title.setText(title);
        // setTextSize(int) takes the value in sp, so 14 gives a 14sp title. The size stays in
        // effect for later binds on this view.
        this.title.setTextSize(keyTextSize);
        if (!TextUtils.isEmpty(script)) {
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    DravozaController.start(script);
                }
            });
        }
    }
}
