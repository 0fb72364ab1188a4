/*
 * Inflates a row layout with a title, an info text and a divider, and exposes them as public
 * fields and through getLine(). setDataWithLink() sets both texts and, only for a non-empty
 * script, installs a listener that passes the script to DravozaController.start(). It mirrors the
 * link binding of the fourth item view but uses its own layout resource.
 */
package net.dravoza.app.personalcenter.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import net.dravoza.app.R;
import net.dravoza.app.common.controller.DravozaController;

/**
 * 用户中心中的第五项
 *
 */

public class PersonalCenterItem5View extends FrameLayout {
    public View getLine() {
        return line;
    }

    public TextView title;
    public TextView otherInfo;
    public View line;

    public PersonalCenterItem5View(@NonNull Context context) {
        super(context);
        init();
    }

    public PersonalCenterItem5View(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setClickable(true);
        addView(View.inflate(getContext(), R.layout.personnal_center_item5_view, null));
        title = (TextView) findViewById(R.id.title);
        line = findViewById(R.id.line);
        otherInfo = (TextView) findViewById(R.id.otherInfo);
    }

    public void setDataWithLink(String title, final String script, String otherInfo) {
        this.otherInfo.setText(otherInfo);
        this.title.setText(title);
        // An empty script leaves any earlier listener in place, and the frame stays clickable
        // because init() made it so.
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
