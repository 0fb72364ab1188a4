/*
 * A clickable image tile. setData loads the first address into the image through the shared
 * ImageLoader and opens the second address when tapped. Before setData runs, the tile consumes
 * taps but does nothing.
 */
package net.dravoza.app.vipTap.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.base.ib.imageLoader.ImageLoader;

import net.dravoza.app.R;
import net.dravoza.app.common.controller.DravozaController;

public class Item6View extends FrameLayout {
    public ImageView imageView;

    public Item6View(@NonNull Context context) {
        super(context);
        init();
    }

    public Item6View(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setClickable(true);
        addView(View.inflate(getContext(), R.layout.vip_tab_item6_view, null));
        imageView = (ImageView) findViewById(R.id.image);
    }

    public void setData(String url, final String url2) {
        ImageLoader.getInstance().displayImage(getContext(), url, 0, imageView);
        // Each call installs a new listener, so only the latest url2 is opened.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                DravozaController.start(url2);
            }
        });
    }
}
