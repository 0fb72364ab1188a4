/*
 * A tab item holding one title text whose selected state and text color follow the item's own
 * selection.
 */
package net.dravoza.business.order.view;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import net.dravoza.business.R;

public class TitleTabItemView extends FrameLayout {

    private TextView titleView;

    /**
     * Text color used while selected; white is used when not selected.
     */
    private int selectedColor = Color.parseColor("#C43636");
    private int unselectedColor = Color.parseColor("#FFFFFF");

    public TitleTabItemView(@NonNull Context context) {
        super(context);
        init();
    }

    public TitleTabItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TitleTabItemView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // The layout is inflated without a parent and added first, so the following findViewById
        // on this item can find the title inside it.
        View root = View.inflate(getContext(), R.layout.order_title_item_layout, null);
        addView(root);
        titleView = (TextView) findViewById(R.id.titleTextView);
    }

    public void setTitleViewData(String title){
        titleView.setText(title);
    }

    /**
     * Sets the background by resource id. Since setSelected passes the state down to the title, a
     * state-list drawable used here can change with selection.
     */
    public void setTitleTextBg(int drawableRid){
        titleView.setBackgroundResource(drawableRid);
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        if (selected) {
            titleView.setSelected(true);
            titleView.setTextColor(selectedColor);
        } else {
            titleView.setSelected(false);
            titleView.setTextColor(unselectedColor);
        }
    }
}
