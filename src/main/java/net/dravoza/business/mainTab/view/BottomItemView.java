/*
 * Bottom-bar cell holding an icon, a title and an integer badge. BottomTabView creates one per tab
 * and drives its look through setSelected. That method mirrors the selected state onto the icon
 * and title and swaps the title colour between two fixed values.
 */
package net.dravoza.business.mainTab.view;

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

import net.dravoza.business.R;

public class BottomItemView extends FrameLayout {
    private TextView titleView;
    private ImageView iconView;
    private TextView numberView;

    /**
     * Title colours applied by setSelected; they are set directly on the text and override any
     * colour from the inflated layout.
     */
    private int selectedColor = Color.parseColor("#C43636");
    private int unselectedColor = Color.parseColor("#988D87");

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
        View itemView = View.inflate(getContext(), R.layout.view_botom_item_layout, null);
        addView(itemView);

        titleView = (TextView) findViewById(R.id.titleTextView);
        iconView  = (ImageView) findViewById(R.id.iconImageView0);
        numberView = (TextView) findViewById(R.id.numberTextView);
    }

    public void setTitleViewData(String titleText) {
        titleView.setText(titleText);
    }

    /**
     * The drawable is set as the background rather than the source. Because setSelected forwards
     * the state to iconView, a state-list drawable here can switch its artwork with selection.
     */
    public void setIconImageViewBg(int resId) {
        iconView.setBackgroundResource(resId);
    }


    public void setNumberInfo(int number)  {
        // Only positive counts show the badge, and zero or negative values hide it. For example, 5
        // shows "5" and 0 hides the badge.
        if (number > 0) {
            numberView.setVisibility(View.VISIBLE);
            numberView.setText(String.valueOf(number));
        } else {
            numberView.setVisibility(View.GONE);
        }
    }


    @Override
    public void setSelected(boolean isSelect) {
        super.setSelected(isSelect);
        if (isSelect) {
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
