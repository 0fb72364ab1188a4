/*
 * Shows and hides a sort panel, a SortListItemsLayout built from a tab's sub-tabs, inside a given
 * RelativeLayout. The panel is created and added to the container on the first toggleSortLayout
 * call. Later calls switch between showing and hiding it and pass the selected position each time.
 * The listener setters do nothing while the panel is still null, so they must come after the first
 * toggle to take effect.
 */
package com.base.ib.view;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.base.ib.bean.CategoryTabBean;
import com.base.ib.bean.MenuItemBean;
import com.base.ib.bean.TabBean;
import com.base.app.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class SortListHelper {
    private RelativeLayout container;
    private int topMargin;
    private SortListItemsLayout sortLayout;

    /**
     * container takes the panel on the first toggle; topMargin places it below the tabs.
     */
    public SortListHelper(RelativeLayout container, int topMargin) {
        this.container = container;
        this.topMargin = topMargin;
    }

    /**
     * Each sub-tab becomes a CategoryTabBean that copies the title and both colours, with an empty
     * bubble. The panel's height is the screen height minus 90dp, e.g. 1920px at density 3 gives
     * 1920 - 270 = 1650px. The method returns null when category is null.
     */
    public static SortListItemsLayout buildSortLayout(TabBean category, Context context, int topMargin) {
        SortListItemsLayout sortLayout = null;
        if (category != null) {
            sortLayout = new SortListItemsLayout(context);
            List<CategoryTabBean> leftBeanList = new ArrayList<>();
            // Assumes getSubTab() is non-null; an empty list gives a panel with no rows.
            for (int i = 0; i < category.getSubTab().size(); i++) {
                CategoryTabBean bean = new CategoryTabBean();
                bean.setTitle(category.getSubTab().get(i).getTitle());
                bean.setAct_color(category.getSubTab().get(i).getAct_color());
                bean.setColor(category.getSubTab().get(i).getColor());
                bean.setBubble("");
                leftBeanList.add(bean);
            }
            sortLayout.setData(leftBeanList);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, AppUtils.getHeight() - AppUtils.dipToPx(90.0F));
            params.topMargin = topMargin;
            sortLayout.setLayoutParams(params);
        }
        return sortLayout;
    }


    /**
     * @return true:打开排序面板   false:关闭排序面板
     */
    public boolean toggleSortLayout(TabBean category, int type, Context context) {
        // True unless this call hides a panel that was visible.
        boolean show = true;
        if (sortLayout == null) {
            // Only the first call uses category and context; later calls reuse this panel and
            // ignore them.
            sortLayout = buildSortLayout(category, context, topMargin);
            container.addView(sortLayout);
            sortLayout.showSortPanel();
            sortLayout.setSelectPosition(type);
        } else if (sortLayout.getVisibility() == View.VISIBLE) {
            sortLayout.hideSortPanel();
            sortLayout.setSelectPosition(type);
            show = false;
        } else {
            // Reached after hideSortLayout has set the panel to GONE, or at any other time the
            // panel is not visible; it is made visible again before the show animation runs.
            sortLayout.setVisibility(View.VISIBLE);
            sortLayout.showSortPanel();
            sortLayout.setSelectPosition(type);
        }
        return show;
    }

    /**
     * Has no effect until the first toggleSortLayout has created the panel.
     */
    public void setShadowClickListener(View.OnClickListener listener) {
        if (sortLayout != null) {
            sortLayout.setOnShadowClickListener(listener);
        }
    }

    public void setSortItemListener(SortListItemsLayout.OnSortItemListener listener) {
        if (sortLayout != null) {
            sortLayout.setOnSortItemListener(listener);
        }
    }

    /**
     * Hides the panel at once through its visibility rather than hideSortPanel; the next toggle
     * then takes the reopen branch.
     */
    public void hideSortLayout() {
        if (sortLayout != null) {
            sortLayout.setVisibility(View.GONE);
        }
    }
}
