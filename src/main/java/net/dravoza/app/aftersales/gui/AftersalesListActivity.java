/*
 * Hosts two AftersalesListFragment pages in a ViewPager bound to a TabLayout, one per list type.
 * The ordertype extra picks the starting tab ("1" opens the second, anything else the first) and
 * is passed to both fragments as their selectType. Swipe-back is enabled only on the first page
 * and only while push_noti is not positive. A result for request code 3 posts the
 * updateAftersalesList event, which the fragments use to refresh.
 */
package net.dravoza.app.aftersales.gui;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.base.ib.gui.BaseFragment;
import com.base.ib.rxHelper.RxActivity;
import com.base.ib.statist.ActionStatistics;
import com.base.app.utils.TrackingData;
import com.base.ib.view.JPBaseTitle;

import java.util.ArrayList;
import java.util.List;

import net.dravoza.app.R;

import org.simple.eventbus.EventBus;

/**
 * 售后列表Activity
 */
public class AftersalesListActivity extends RxActivity {

    /**
     * Static and shared by both fragments: set when a fragment refreshes its preselected page at
     * init, and read when the other page becomes visible to trigger its refresh.
     */
    public static boolean needRefresh = false;//判断是否需要重新刷新列表
    private JPBaseTitle titleBar;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * Index-aligned with ListPagerAdapter.pageTypes: position 0 is type "2", position 1 is type
     * "1".
     */
    private String[] tabTitles = {"售后记录", "申请售后"};
    private String orderType;
    private String pageName = "page_temai_orderlist_wdsh";//页面统计用

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aftersales_list);
        orderType = getIntent().getStringExtra("ordertype");
        initViews();
    }

    private void initViews() {
        titleBar = (JPBaseTitle) findViewById(R.id.title);
        titleBar.setCenterText("退款/售后");
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        tabLayout = (TabLayout) findViewById(R.id.mTabLayout);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        // For example ordertype "1" → position 1 (type "1"); null or "2" → position 0 (type "2").
        int position = "1".equals(orderType) ? 1 : 0;
        setupViewPager(position);
    }

    private void setupViewPager(int defaultPosiiton) {
        viewPager.setAdapter(new ListPagerAdapter(getSupportFragmentManager(), orderType));
        tabLayout.setupWithViewPager(viewPager);
        // With only two pages, a limit of 2 keeps both fragments alive across tab switches.
        viewPager.setOffscreenPageLimit(2);
        // 仅在第一页且非推送进入时允许侧滑返回
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // push_noti is inherited; swipe-back is enabled only on page 0 when push_noti is
                // zero or negative, and disabled otherwise.
                if (push_noti <= 0 && position == 0) {
                    setSwipeBackEnable(true);
                } else {
                    setSwipeBackEnable(false);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        viewPager.setCurrentItem(defaultPosiiton);
    }

    public void selectTab(final int position) {
        viewPager.setCurrentItem(position);
    }

    @Override
    protected void onPageStart() {
        super.onPageStart();
        TrackingData.getInstance().setData(true, pageName, "");
    }

    @Override
    protected void onPageEnd() {
        super.onPageEnd();
        TrackingData.getInstance().setData(true, pageName, "");
        ActionStatistics.recordPageTime(starttime, endtime);
        TrackingData.getInstance().setData(false, pageName, "");
    }

    class ListPagerAdapter extends FragmentPagerAdapter {

        private String[] pageTypes = {"2", "1"};
        private List<BaseFragment> fragments;


        public ListPagerAdapter(FragmentManager fm, String selectType) {
            super(fm);
            fragments = new ArrayList<>();
            // One fragment per entry of pageTypes, in that order; all get the same selectType so
            // each can tell whether it is the preselected page.
            for (String type : pageTypes) {
                fragments.add(AftersalesListFragment.newInstance(type, selectType));
            }
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles[position];
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result for request code 3 posts the event, whatever its resultCode; only the type
        // "2" fragment acts on that tag.
        if (requestCode == 3) {
            EventBus.getDefault().post("updateAftersalesList", "updateAftersalesList");
        }
    }
}
