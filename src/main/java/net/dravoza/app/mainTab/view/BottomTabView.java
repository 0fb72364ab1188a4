/*
 * A bottom navigation bar that stacks a thin divider line and a horizontal row of equally weighted
 * BottomItemView tabs. Each time it is attached to a window it rebuilds five fixed tabs, each
 * tagged with its TabItem so a click can be mapped back to a position. A click is ignored when the
 * bar is disabled, when it hits the current tab, or when the optional stop listener vetoes it.
 * Otherwise the old tab is deselected, the new one is selected, and every registered change
 * listener gets the new position.
 */
package net.dravoza.app.mainTab.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.base.app.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

import net.dravoza.app.R;
import net.dravoza.app.mainTab.model.TabItem;

public class BottomTabView extends RelativeLayout implements View.OnClickListener {

    private List<OnTabChangeListener> tabChangeListeners;
    private List<TabItem> tabs;
    private LinearLayout tabContainer;
    private View divider;
    /**
     * Index of the selected tab, starting at 0; populateTabs reads it, so a value set before
     * attachment decides the first selection.
     */
    private int position = 0;
    private OnTabStopListener stopChangeListener;

    public BottomTabView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LinearLayout getLinearLayout() {
        return tabContainer;
    }

    public void setStopChangeTab(OnTabStopListener onStopChange) {
        this.stopChangeListener = onStopChange;
    }

    /**
     * 判断是否需要停止进行切换的接口
     */
    public interface OnTabStopListener {

        /**
         * Returning true cancels the switch before any selection change or listener call.
         */
        boolean shouldStopChange(int position, View view);
    }

    private void init() {
        tabs = new ArrayList<TabItem>();
        tabChangeListeners = new ArrayList<OnTabChangeListener>();
        tabContainer = new LinearLayout(getContext());
        tabContainer.setOrientation(LinearLayout.HORIZONTAL);

        //增加分割线
        divider = new View(getContext());
        //底部的线
        divider.setBackgroundColor(getResources().getColor(R.color.common_grey_eb));
        // Both children get RelativeLayout params with no rules, so both sit at the top-left and
        // the tab row is drawn over the divider.
        addView(divider, new LayoutParams(LayoutParams.MATCH_PARENT, AppUtils.dipToPx(0.67f)));
        addView(tabContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setSelectPosition(int position) {
        this.position = position;
        // Before attachment the container has no children, so nothing is selected here, but the
        // stored position is applied later by populateTabs.
        if (tabContainer == null || tabContainer.getChildCount() < position) {
            return;
        }
        for (int i = 0; i < tabContainer.getChildCount(); i++) {
            if (i == position) {
                tabContainer.getChildAt(i).setSelected(true);
            } else {
                tabContainer.getChildAt(i).setSelected(false);
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Runs on every attach, so the tabs are rebuilt each time; the removeAllViews and
        // tabs.clear calls in populateTabs keep them from doubling.
        populateTabs();
    }

    private void populateTabs() {
        tabContainer.removeAllViews();
        tabs.clear();
        TabItem tab0 = new TabItem();
        TabItem tab1 = new TabItem();
        TabItem tab3 = new TabItem();
        TabItem tab4 = new TabItem();
        TabItem tab5 = new TabItem();
        tab0.setTitle("精选");
        tab0.setPosition(0);
        // The value passed to setSelectIndex is a drawable resource, later set as the icon
        // background.
        tab0.setSelectIndex(R.drawable.tab0_btn);
        tab1.setTitle("分类");
        tab1.setPosition(1);
        tab1.setSelectIndex(R.drawable.tab_category_btn);

        // tab3 gets position 2, so positions run 0 to 4 in step with list indexes; onClick looks
        // up tabs.get(position), which needs them to agree.
        tab3.setTitle("VIP");
        tab3.setPosition(2);
        tab3.setSelectIndex(R.drawable.tab_vip_btn);

        tab4.setTitle("购物车");
        tab4.setPosition(3);
        tab4.setSelectIndex(R.drawable.tab1_btn);
        tab5.setTitle("我的");
        tab5.setPosition(4);
        tab5.setSelectIndex(R.drawable.tab2_btn);
        tabs.add(tab0);
        tabs.add(tab1);
        tabs.add(tab3);
        tabs.add(tab4);
        tabs.add(tab5);
        addTabItems(tabs, position);
    }

    /**
     * Appends without clearing. A width of 0 with weight 1 splits the row equally, so five tabs
     * each get one fifth.
     */
    public void addTabItems(List<TabItem> items, int position) {
        for (int i = 0; i < items.size(); i++) {
            BottomItemView tab = new BottomItemView(getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
            params.weight = 1;
            tab.setTitleViewData(items.get(i).getTitle());
            tab.setIconImageViewBg(items.get(i).getSelectIndex());
            tabContainer.addView(tab, params);
            tab.setSelected(position == i);
            // The tag links the view to its TabItem; onClick reads it back, and findViewWithTag
            // uses it to find the old selection.
            tab.setTag(items.get(i));
            tab.setOnClickListener(this);
            // Set inside the loop, so an empty list leaves position unchanged.
            this.position = position;
        }
    }

    @Override
    public void onClick(View view) {
        if (!isEnabled()) return;

        TabItem curTab = (TabItem) view.getTag();
        if (position == curTab.getPosition()) {
            return;
        }
        if (stopChangeListener != null && stopChangeListener.shouldStopChange(curTab.getPosition(), view)) {
            return;
        }

        // findViewWithTag matches tags with equals, so it finds the view tagged with the
        // previously selected TabItem.
        findViewWithTag(tabs.get(position)).setSelected(false);
        view.setSelected(true);
        position = curTab.getPosition();
        for (OnTabChangeListener listener : tabChangeListeners) {
            listener.onTabChanged(position);
        }
    }

    public void setOnBottomBarChangeListener(OnTabChangeListener listener) {
        // A listener already in the list is skipped, so it gets one callback per change.
        if (!tabChangeListeners.contains(listener))
            tabChangeListeners.add(listener);
    }

    public interface OnTabChangeListener {
        void onTabChanged(int position);
    }
}
