/*
 * A horizontal row of equal-width SelectTabItemViews, one per MsortBean, each tagged with its own
 * bean. onClick keeps a single tab selected. An arrow tab (display_type "1") reports to
 * OnUpDownChangeListener with its current order on every click. Any other tab reports to
 * OnTabSelectListener only when the selection moves to it. setData calls neither listener.
 */
package net.dravoza.app.category.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import java.util.List;

import net.dravoza.app.search.model.bean.MsortBean;

public class SelectTabLayout extends LinearLayout implements View.OnClickListener {
    private OnTabSelectListener onTabChangeListener;
    private OnUpDownChangeListener onUpDownListener;
    /**
     * The bean of the current tab, compared by reference in onClick. It is set first in setData
     * from def_select and afterwards by clicks.
     */
    private MsortBean selectedTab;

    public void setOnUPDownChangeListener(OnUpDownChangeListener onUpDownListener) {
        this.onUpDownListener = onUpDownListener;
    }

    public void setOnChangeListener(OnTabSelectListener onTabChangeListener) {
        this.onTabChangeListener = onTabChangeListener;
    }

    public SelectTabLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setData(List<MsortBean> msortBeans) {
        for (int i = 0; i < msortBeans.size(); i++) {
            SelectTabItemView itemView = new SelectTabItemView(getContext());
            // Zero width plus weight 1 splits the row's width equally among all tabs.
            LayoutParams params = new LayoutParams(0, LayoutParams.WRAP_CONTENT);
            itemView.setData(msortBeans.get(i));
            // The bean itself is the tag, so onClick can recover it and findViewWithTag can find
            // the previously selected tab.
            itemView.setTag(msortBeans.get(i));
            itemView.setOnClickListener(this);
            // If several beans have def_select "1", each of their views marks itself selected, but
            // the last one becomes selectedTab.
            if (msortBeans.get(i).getDef_select().equals("1")) {
                selectedTab = msortBeans.get(i);
            }
            params.weight = 1;
            addView(itemView, params);
        }

    }

    @Override
    public void onClick(View v) {
        MsortBean msortBean = (MsortBean) v.getTag();
        // A repeat click on the selected tab gets through only for an arrow tab, so its direction
        // can flip. Example: a default arrow tab starts ascending, and clicking it reports "desc".
        if (msortBean != selectedTab || msortBean.getDisplay_type().equals("1")) {
            View oldView = findViewWithTag(selectedTab);
            // Skipping the clicked view itself matters: deselecting it would reset sortAscending
            // and the following select would always report ascending.
            if (oldView != null && oldView != v) {
                oldView.setSelected(false);
            }
            // Selection happens before getOrder so the order reported reflects the arrow that was
            // just toggled.
            v.setSelected(true);
            selectedTab = msortBean;
            if (msortBean.getDisplay_type().equals("1")) {
                if (onUpDownListener != null) {
                    SelectTabItemView itemView = (SelectTabItemView) v;
                    onUpDownListener.onUpDownSelected(msortBean, itemView.getOrder());
                }
            } else {
                if (onTabChangeListener != null) {
                    onTabChangeListener.onTabSelected(msortBean);
                }
            }
        }
    }


    public interface OnTabSelectListener {
        void onTabSelected(MsortBean msortBean);
    }

    public interface OnUpDownChangeListener {
        void onUpDownSelected(MsortBean msortBean, String sort);
    }
}
