/*
 * A selectable category row that inflates category_select_item into itself and restyles its title,
 * underline and background whenever its selected state changes. CategorySelectLayout creates these
 * rows and drives their selection.
 */
package net.dravoza.app.category.view;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import net.dravoza.app.R;

public class CategoryItemView extends FrameLayout {
    private TextView titleView;
    private View lineView;

    public CategoryItemView(@NonNull Context context) {
        super(context);
        // Inflating with a null root drops the XML root's layout_* attributes, and addView then
        // gives the child default FrameLayout parameters.
        addView(View.inflate(getContext(), R.layout.category_select_item, null));
        titleView = (TextView) findViewById(R.id.title);
        lineView = findViewById(R.id.line);
    }

    @Override
    public void setSelected(boolean selected) {
        // Calls super first so isSelected() and any state-based drawables agree with the colors
        // set below.
        super.setSelected(selected);
        if (selected) {
            titleView.setTextColor(Color.parseColor("#d0ab88"));
            lineView.setVisibility(VISIBLE);
            setBackgroundColor(Color.WHITE);
        } else {
            titleView.setTextColor(Color.parseColor("#333333"));
            // GONE, not INVISIBLE, so an unselected row keeps no space for the underline.
            lineView.setVisibility(GONE);
            setBackgroundColor(Color.parseColor("#F7F7F7"));
        }

    }

    public void setData(String text) {
        titleView.setText(text);
    }
}
