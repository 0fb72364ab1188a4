/*
 * Bottom tab bar made of a thin divider above a horizontal row of equally wide BottomItemView
 * cells, rebuilt with three fixed tabs each time the view is attached to a window. The current tab
 * index lives in selectPosition. setSelectPosition can set it before attachment, so the rebuilt
 * row starts on that tab. A click on another tab first asks the optional StopChangeListener
 * whether to block the change. It then moves the selected state and reports the new index to every
 * registered TabSelectListener.
 */
package net.dravoza.business.mainTab.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.base.app.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

import net.dravoza.app.mainTab.model.TabItem;
import net.dravoza.business.R;

public class BottomTabView extends RelativeLayout implements View.OnClickListener {

    private List<TabItem> tabs;
    private LinearLayout tabContainer;
    private View dividerView;

    private List<TabSelectListener> tabSelectListeners;
    private int selectPosition = 0 ;
    private StopChangeListener stopChangeListener;


    public BottomTabView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LinearLayout getLinearLayout(){
        return tabContainer;
    }

    public void setStopChangeTab(StopChangeListener stopChangeListener) {
         this.stopChangeListener = stopChangeListener;
    }

    private void init() {
        tabs = new ArrayList<>();
        tabSelectListeners = new ArrayList<>();

        tabContainer = new LinearLayout(getContext());
        tabContainer.setOrientation(LinearLayout.HORIZONTAL);

        dividerView = new View(getContext());
        dividerView.setBackgroundColor(getResources().getColor(R.color.common_grey_eb));

        // Neither child has layout rules, so both sit at the top edge; the row is added second and
        // draws over the divider.
        addView(dividerView, new LayoutParams(LayoutParams.MATCH_PARENT, AppUtils.dipToPx(0.67F)));
        addView(tabContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setSelectPosition(int position)
    {
        selectPosition = position;

        // Before attachment the row has no children, so only selectPosition is stored and initTabs
        // applies it later.
        if (tabContainer != null && tabContainer.getChildCount()>=position)
        {
            for (int i=0; i<tabContainer.getChildCount();i++)
            {
                if (i == position)
                {
                    tabContainer.getChildAt(i).setSelected(true);
                }else {
                    tabContainer.getChildAt(i).setSelected(false);
                }
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // This runs on every attach, so detaching and reattaching rebuilds the cells while keeping
        // selectPosition.
        initTabs();
    }

    private void initTabs(){
        tabContainer.removeAllViews();
        tabs.clear();

        // Each TabItem's position equals its index in tabs, and onClick depends on that when it
        // indexes tabs by selectPosition.
        TabItem item1 = new TabItem();
        TabItem item2 = new TabItem();
        TabItem item3 = new TabItem();

        item1.setTitle("小店");
        item1.setPosition(0);
        item1.setSelectIndex(R.drawable.tab0_btn);

        item2.setTitle("消息");
        item2.setPosition(1);
        item2.setSelectIndex(R.drawable.tab_category_btn);

        item3.setTitle("我的");
        item3.setPosition(2);
        item3.setSelectIndex(R.drawable.tab_vip_btn);

        tabs.add(item1);
        tabs.add(item2);
        tabs.add(item3);
        addTabItems(tabs, selectPosition);
    }

    public void addTabItems(List<TabItem> tabTitles, int selectItem){
        for (int i = 0; i < tabTitles.size(); i++) {
            BottomItemView tabItemView = new BottomItemView(getContext());
            // Zero width with weight 1 gives each cell an equal share of the row's width.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT);
            params.weight = 1;
            tabItemView.setTitleViewData(tabTitles.get(i).getTitle());
            tabItemView.setIconImageViewBg(tabTitles.get(i).getSelectIndex());
            tabContainer.addView(tabItemView, params);
            tabItemView.setSelected(selectItem == i);
            // The TabItem tag lets onClick read the clicked tab's position and find the previously
            // selected cell with findViewWithTag.
            tabItemView.setTag(tabTitles.get(i));
            tabItemView.setOnClickListener(this);
            this.selectPosition = selectItem;
        }
    }

    @Override
    public void onClick(View v) {
        if (isEnabled()) {
            TabItem newBottomTabItem = (TabItem) v.getTag();
            // Clicking the already selected tab does nothing, and a StopChangeListener that
            // returns true keeps the current tab unchanged.
            if (selectPosition != newBottomTabItem.getPosition() && (stopChangeListener == null || !stopChangeListener.shouldInterceptChange(newBottomTabItem.getPosition(), v))) {
                findViewWithTag(tabs.get(selectPosition)).setSelected(false);
                v.setSelected(true);

                this.selectPosition = newBottomTabItem.getPosition();
                for (TabSelectListener listener : tabSelectListeners) {
                    listener.onTabSelected(selectPosition);
                }
            }
        }
    }

    public void setOnBottomBarChangeListener(TabSelectListener listener) {
        // Adding the same listener twice registers it once, and listeners are notified in the
        // order they were added.
        if (!tabSelectListeners.contains(listener)) {
            tabSelectListeners.add(listener);
        }
    }

    //点击之前的监听接口
    public interface StopChangeListener {
        /**
         * Return true to veto switching to position; itemView is the clicked cell.
         */
        boolean shouldInterceptChange(int position, View itemView);
    }

    public interface TabSelectListener {
        void onTabSelected(int position);
    }

}
