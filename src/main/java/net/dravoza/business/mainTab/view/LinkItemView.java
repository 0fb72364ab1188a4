/*
 * Clickable row showing a title, a subtitle and a count with a leading plus sign. A click opens
 * the route given to setData through Router.
 */
package net.dravoza.business.mainTab.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import net.dravoza.business.R;
import net.dravoza.business.common.Router;

public class LinkItemView extends FrameLayout {

    private TextView titleView;
    private TextView contentView;
    private TextView subTitleView;

    public LinkItemView(@NonNull Context context) {
        super(context);
        init();
    }

    private void init() {
        View itemView = View.inflate(getContext(), R.layout.business_tab_item1_view, null);
        addView(itemView);
        titleView = (TextView) findViewById(R.id.title);
        contentView = (TextView) findViewById(R.id.content);
        subTitleView = (TextView) findViewById(R.id.sub_title);
        setClickable(true);
    }

    public void setData(final String number , String title, final String route, String subTitle) {
        titleView.setText(title);
        subTitleView.setText(subTitle);
        // The number is used as text and not parsed, so "5" shows as "+5".
        contentView.setText("+"+number);
        // Each setData call replaces the previous listener, so only the latest route is opened.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Router.start(route);
            }
        });
    }

}
