/*
 * A horizontal bar of three equal-width tabs, rebuilt from a fixed list each time the view
 * attaches to a window. selectPosition holds the chosen index across rebuilds and marks the
 * selected tab. When the view is enabled and a different tab is tapped, an optional intercept
 * listener may veto the change. Otherwise the old tab is deselected, the new one is selected, and
 * every registered listener gets the new position. setSelectPosition only updates the selected
 * flags and notifies no one.
 */
package net.dravoza.business.order.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

import net.dravoza.business.R;
import net.dravoza.business.order.model.bean.TopItemBean;

/**
 * 订单tab view
 */
public class OrderTabView  extends RelativeLayout implements View.OnClickListener{
    /**
     * Holds one TitleTabItemView per tab, in tabItems order.
     */
    private LinearLayout tabLayout;
    /**
     * Kept across rebuilds, because buildTabs passes it back into addTabs.
     */
    private int selectPosition = 0;
    private List<TopItemBean> tabItems;
    /**
     * setOnTopBarChangeListener keeps duplicates out of this list.
     */
    private List<OnTabSelectedListener> selectedListeners;
    private OnTabInterceptListener interceptListener;

    public OrderTabView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LinearLayout getLinearLayout(){
        return tabLayout;
    }

    public void setStopChangeTab(OnTabInterceptListener listener) {
        interceptListener = listener;
    }

    private void init() {
        tabItems = new ArrayList<TopItemBean>();
        selectedListeners = new ArrayList<OnTabSelectedListener>();
        tabLayout = new LinearLayout(getContext());
        tabLayout.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabLayout, new LayoutParams(-1, -1));
    }

    /**
     * Notifies no listener. If this runs before attach, the stored value still marks the right tab
     * once buildTabs runs.
     */
    public void setSelectPosition(int selectPosition) {
        this.selectPosition = selectPosition;
        // If selectPosition equals the child count, no index matches, so the loop deselects every
        // tab.
        if (tabLayout != null && tabLayout.getChildCount() >= selectPosition) {
            for (int i = 0; i < tabLayout.getChildCount(); i++) {
                if (i == selectPosition) {
                    tabLayout.getChildAt(i).setSelected(true);
                } else {
                    tabLayout.getChildAt(i).setSelected(false);
                }
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Every attach clears and recreates the tabs, so detaching and reattaching the view keeps
        // the selection but replaces the tab views.
        buildTabs();
    }

    /**
     * Each bean's position equals its index in tabItems. onClick relies on this when it uses
     * tabItems.get(selectPosition) to find the previously selected tab.
     */
    private void buildTabs() {
        tabLayout.removeAllViews();
        tabItems.clear();
        TopItemBean one = new TopItemBean();
        TopItemBean two = new TopItemBean();
        TopItemBean three = new TopItemBean();
        one.setTitle("扫码购订单");
        one.setPosition(0);
        one.setBgResId(R.drawable.order_title_tableft);
        two.setTitle("配送订单");
        two.setPosition(1);
        two.setBgResId(R.drawable.order_title_tabcenter);
        three.setTitle("积分订单");
        three.setPosition(2);
        three.setBgResId(R.drawable.order_title_tabright);
        tabItems.add(one);
        tabItems.add(two);
        tabItems.add(three);
        addTabs(tabItems, selectPosition);
    }

    /**
     * Appends without clearing the layout. onClick looks up the previous tab by the beans in
     * tabItems, so the beans passed here are expected to be those same tags.
     */
    public void addTabs(List<TopItemBean> tabStrings, int selectPos) {
        for (int i = 0; i < tabStrings.size(); i++) {
            TitleTabItemView tab = new TitleTabItemView(getContext());
            // A width of 0 with weight 1 splits the bar evenly among the tabs.
            LinearLayout.LayoutParams tabLpr = new LinearLayout.LayoutParams(0, -1);
            tabLpr.weight = 1;
            tab.setTitleViewData(tabStrings.get(i).getTitle());
            tab.setTitleTextBg(tabStrings.get(i).getBgResId());
            tabLayout.addView(tab, tabLpr);
            tab.setSelected(selectPos == i);
            tab.setTag(tabStrings.get(i));
            tab.setOnClickListener(this);
            selectPosition = selectPos;
        }
    }

    @Override
    public void onClick(View v) {
        // A disabled view ignores taps entirely.
        if (isEnabled()) {
            TopItemBean bean = (TopItemBean) v.getTag();
            // Tapping the tab that is already selected does nothing and notifies no one.
            if (selectPosition != bean.getPosition()) {
                // If the intercept listener returns true, the change is vetoed and the current tab
                // stays selected.
                if (interceptListener == null || !interceptListener.onTabIntercept(bean.getPosition(), v)) {
                    // Finds the previously selected tab view by matching its tag against the bean
                    // at the old selectPosition.
                    View itemView = findViewWithTag(tabItems.get(selectPosition));
                    itemView.setSelected(false);
                    v.setSelected(true);
                    selectPosition = bean.getPosition();
                    // Listeners are told in the order they were registered.
                    for (OnTabSelectedListener listener : selectedListeners) {
                        listener.onTabSelected(selectPosition);
                    }
                }
            }
        }
    }

    public void setOnTopBarChangeListener(OnTabSelectedListener listener) {
        // contains uses equals, so adding the same listener twice leaves a single entry.
        if (!selectedListeners.contains(listener))
            selectedListeners.add(listener);
    }

    /**tab 选中监听*/
    public interface OnTabSelectedListener {
        public void onTabSelected(int position);
    }

    /**tab 拦截监听*/
    public interface OnTabInterceptListener {
        /**
         * Returning true keeps the current tab and suppresses the selection listeners.
         */
        public boolean onTabIntercept(int position, View v);
    }

}
