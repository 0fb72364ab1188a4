/*
 * A single bottom-bar tab cell: a FrameLayout that inflates its own layout holding a title, an
 * icon and a number badge, and exposes a setter for each. Every constructor runs init, so the
 * child view fields are set before any setter is used. setSelected passes the selection to the
 * icon and the title, and recolors the title between two fixed colors.
 */
package net.dravoza.app.mainTab.view;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import net.dravoza.app.R;

public class BottomItemView extends FrameLayout {

    private TextView titleView;
    private ImageView iconView;
    /**
     * Title color while selected; unselectedColor replaces it when selection is cleared.
     */
    private int selectedColor = Color.parseColor("#d0ab88");
    private int unselectedColor = Color.parseColor("#999999");
    private TextView numberView;

    public BottomItemView(@NonNull Context context) {
        super(context);
        init();
    }

    public BottomItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BottomItemView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Inflated with a null root and then added, so the layout's root becomes the one child of
        // this FrameLayout; the findViewById calls below search that subtree.
        addView(View.inflate(getContext(), R.layout.view_botom_item_layout, null));
        titleView = (TextView) findViewById(R.id.titleTextView);
        iconView = (ImageView) findViewById(R.id.iconImageView0);
        numberView = (TextView) findViewById(R.id.numberTextView);
    }

    public void setTitleViewData(String title) {
        titleView.setText(title);
    }

    public void setIconImageViewBg(int resource) {
        iconView.setBackgroundResource(resource);
    }

    /**
     * Zero or negative counts hide the number view with GONE, so it takes no space; for example, 3
     * shows "3" and 0 hides it.
     */
    public void setNumberInfo(int num) {
        if (num > 0) {
            numberView.setVisibility(VISIBLE);
            numberView.setText(String.valueOf(num));
        } else {
            numberView.setVisibility(GONE);
        }
    }

    /**
     * Calls super first so this view's own state changes, then copies the state to the icon and
     * title so their state-dependent drawables follow it.
     */
    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        if (selected) {
            iconView.setSelected(true);
            titleView.setSelected(true);
            titleView.setTextColor(selectedColor);
        } else {
            titleView.setSelected(false);
            iconView.setSelected(false);
            titleView.setTextColor(unselectedColor);
        }
    }
}
