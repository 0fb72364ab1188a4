/*
 * A sort tab showing a title and an optional pair of up/down arrows. setData sets the title, shows
 * or hides the arrows and applies the default selection. Each time a tab with visible arrows is
 * selected, it flips between ascending and descending. Deselecting clears both arrows. getOrder
 * reads the direction from the up arrow's selected state. SelectTabLayout creates these tabs and
 * calls setSelected on every click.
 */
package net.dravoza.app.category.view;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.dravoza.app.R;
import net.dravoza.app.search.model.bean.MsortBean;

public class SelectTabItemView extends FrameLayout {
    private TextView titleView;
    private ImageView upArrow;
    private ImageView downArrow;
    /**
     * Remembers the last direction chosen. It starts false, so the first selection picks
     * ascending.
     */
    private boolean sortAscending = false;
    private LinearLayout upDownLayout;

    public SelectTabItemView(@NonNull Context context) {
        super(context);
        addView(View.inflate(getContext(), R.layout.category_select_tab_item, null));
        titleView = (TextView) findViewById(R.id.title);
        upArrow = (ImageView) findViewById(R.id.up);
        downArrow = (ImageView) findViewById(R.id.down);
        upDownLayout = (LinearLayout) findViewById(R.id.upDownSelectLayout);
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        if (selected) {
            titleView.setTextColor(Color.parseColor("#D0AB88"));
            // The toggle only runs when the arrows are shown. Calls to setSelected(true) go: first
            // up arrow on (ascending), second down arrow on (descending), third ascending again,
            // and so on.
            if (upDownLayout.getVisibility() == View.VISIBLE) {
                if (!sortAscending) {
                    upArrow.setSelected(true);
                    downArrow.setSelected(false);
                    sortAscending = true;
                } else {
                    upArrow.setSelected(false);
                    downArrow.setSelected(true);
                    sortAscending = false;
                }
            }
        } else {
            titleView.setTextColor(Color.parseColor("#333333"));
            upArrow.setSelected(false);
            downArrow.setSelected(false);
            // Resetting here means the next time this tab is selected it starts at ascending
            // again.
            sortAscending = false;
        }
    }

    public void setData(MsortBean msortBean) {
        titleView.setText(msortBean.getText());
        // The value "1" shows the up/down block and any other value hides it. getDisplay_type()
        // must not return null, or equals throws.
        if (msortBean.getDisplay_type().equals("1")) {
            upDownLayout.setVisibility(VISIBLE);
        } else {
            upDownLayout.setVisibility(GONE);
        }
        // Visibility has to be set before this call so the toggle sees it. A default-selected
        // arrow tab therefore starts out ascending.
        setSelected(msortBean.getDef_select().equals("1"));
    }

    public String getOrder() {
        // Returns "desc" whenever the up arrow is not selected, which includes an unselected tab
        // and a tab with no arrows.
        return upArrow.isSelected() ? "asc" : "desc";
    }
}
