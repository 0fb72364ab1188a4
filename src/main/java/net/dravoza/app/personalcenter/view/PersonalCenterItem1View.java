/*
 * Inflates a row layout with an icon, a title and a number badge, then makes the whole frame
 * clickable. setData() fills all three views and installs a listener that passes the given script
 * to DravozaController.start(). setSimpleData() is the same call with an empty number, which hides
 * the badge. setNumberInfo() can be called on its own later to refresh the badge without
 * rebinding.
 */
package net.dravoza.app.personalcenter.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.ib.imageLoader.ImageLoader;

import net.dravoza.app.R;
import net.dravoza.app.common.controller.DravozaController;

/**
 * 用户中心中的第一项
 *
 */
public class PersonalCenterItem1View extends FrameLayout {
    private TextView title;
    private TextView number;
    private ImageView image;

    public PersonalCenterItem1View(@NonNull Context context) {
        super(context);
        init();
    }

    private void init() {
        addView(View.inflate(getContext(), R.layout.personnal_center_item1_view, null));
        title = (TextView) findViewById(R.id.title);
        number = (TextView) findViewById(R.id.number);
        image = (ImageView) findViewById(R.id.image);
        // Makes the frame itself the click target, so the listener set in setData() covers the
        // whole row.
        setClickable(true);
    }

    public void setSimpleData(String url, String title, final String script) {
        setData(url, title, "", script);
    }

    public void setData(String url, String title, String number, final String script) {
        setNumberInfo(number);
        this.title.setText(title);
        ImageLoader.getInstance().loadImage(getContext(), url,3, image);
        // Each call replaces the previous listener, so a tap always runs the script from the
        // latest bind.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                DravozaController.start(script);
            }
        });
    }

    public void setNumberInfo(String numberInfo) {
        // Both an empty value and "0" hide the badge. For example, "0" becomes GONE and gives up
        // its layout space, while "3" is shown as 3.
        if (TextUtils.isEmpty(numberInfo) || "0".equals(numberInfo)) {
            number.setText("");
            number.setVisibility(View.GONE);
        } else {
            number.setText(numberInfo);
            number.setVisibility(View.VISIBLE);
        }
    }
}
