/*
 * A vertical single-choice list with one CategoryItemView per category. Each row is tagged with
 * its Integer index. setData builds the rows and then clicks the first one. onClick deselects the
 * previous row, selects the clicked one and reports the new index, but only when the index
 * changes. The listener must be registered before setData to receive the call for the initial
 * selection.
 */
package net.dravoza.app.category.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import net.dravoza.app.category.model.bean.CategoryBean;

public class CategorySelectLayout extends LinearLayout implements View.OnClickListener {
    private OnSelectListener onChangeListener;
    /**
     * -1 means no row is selected. Tags start at 0, so findViewWithTag(-1) finds nothing and the
     * first click skips deselection.
     */
    private int selectedPosition = -1;

    public CategorySelectLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setOnChangeListener(OnSelectListener onChangeListener) {
        this.onChangeListener = onChangeListener;
    }

    public void setData(CategoryBean categoryBean) {
        for (int i = 0; i < categoryBean.getCategory().size(); i++) {
            CategoryItemView itemView = new CategoryItemView(getContext());
            itemView.setData(categoryBean.getCategory().get(i).getText());
            // The autoboxed index serves both as the value onClick reads back and as the key
            // findViewWithTag matches with equals.
            itemView.setTag(i);
            itemView.setOnClickListener(this);
            addView(itemView);
        }
        // Performing a click on row 0 runs the same path as a user tap, so the listener gets
        // onSelected(0). With an empty category list no view is found and nothing is selected.
        View findView = findViewWithTag(0);
        if (findView != null) {
            findView.performClick();
        }
    }

    @Override
    public void onClick(View v) {
        int tag = (int) v.getTag();
        // Tapping the row that is already selected changes nothing and does not notify the
        // listener again.
        if (tag != selectedPosition) {
            View oldView = findViewWithTag(selectedPosition);
            if (oldView != null) {
                oldView.setSelected(false);
            }
            v.setSelected(true);
            selectedPosition = tag;
            if (onChangeListener != null) {
                onChangeListener.onSelected(selectedPosition);
            }
        }
    }


    public interface OnSelectListener {
        void onSelected(int pos);
    }
}
