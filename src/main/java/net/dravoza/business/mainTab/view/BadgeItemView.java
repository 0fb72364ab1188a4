/*
 * Tile view with an icon, a title and a badge count. setData binds the remote content and a route.
 * A click opens that route and then hides the badge locally, so a shown count disappears once the
 * tile is tapped.
 */
package net.dravoza.business.mainTab.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.ib.imageLoader.ImageLoader;

import net.dravoza.business.R;
import net.dravoza.business.common.Router;

public class BadgeItemView extends FrameLayout {

    private TextView titleView;
    private ImageView iconView;
    private TextView numberView;

    public BadgeItemView(@NonNull Context context) {
        super(context);
        init();
    }

    private void init() {
        View itemView = View.inflate(getContext(), R.layout.business_tab_item2_view, null);
        addView(itemView);

        titleView = (TextView) findViewById(R.id.title);
        numberView = (TextView) findViewById(R.id.number);
        iconView = (ImageView) findViewById(R.id.image);

        setClickable(true);
    }

    /**
     * Each call replaces the previous click listener, so the next tap uses the route and number
     * captured by the latest call.
     */
    public void setData(final String iconUrl, String title, final String number, final String route) {
        setNumberInfo(number);
        titleView.setText(title);
        ImageLoader.getInstance().loadImage(getContext(), iconUrl, 3, iconView);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Router.start(route);
                if (!TextUtils.isEmpty(number))
                    setNumberInfo("");
            }
        });
    }

    public void setNumberInfo(String number)  {
        // The badge shows for any non-empty text except exactly "0". For example, "3" shows it,
        // while "" or "0" hides it and clears the text.
        if (!TextUtils.isEmpty(number) && !"0".equals(number)) {
            numberView.setText(number);
            numberView.setVisibility(View.VISIBLE);
        } else {
            numberView.setText("");
            numberView.setVisibility(View.GONE);

        }
    }
}
