/*
 * Shows the user's coupons as three swipeable pages under a fixed TabLayout, with one
 * CouponListFragment per page. Each tab has a custom view holding a title and an optional red
 * point. Page position i takes its title from tabTitles[i] and passes tabTypes[i] to its fragment,
 * so both arrays must keep the same length and order. The start page comes from the intent's
 * "type" extra, and selectedTab tracks the current page so newly built tab views get the right
 * text color. The type 1 fragment calls updateRedPoints after its first page loads, which rebuilds
 * the tab views to show or hide the points.
 */
package net.dravoza.app.coupon.gui;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.ib.gui.BaseFragment;
import com.base.ib.rxHelper.RxActivity;

import java.util.ArrayList;
import java.util.List;

import net.dravoza.app.R;

public class CouponActivity extends RxActivity {
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private CouponPagerAdapter pagerAdapter;
    private String[] tabTitles = new String[]{"有效券", "未生效", "已失效"};
    /**
     * Indexed by page position: page 0 loads type 1, page 1 loads type 3 and page 2 loads type 2,
     * matching the values noted on CouponListFragment.type.
     */
    private int tabTypes[] = {1, 3, 2};
    /**
     * Current page position. createTabView reads it to pick the highlighted color, so it must be
     * current before tab views are rebuilt.
     */
    private int selectedTab = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.coupon_list_activity);
        getTitleBar().setTitleText("我的现金券");
        // The extra is used as a page position, not as a tabTypes value; when it is absent, page 0
        // opens.
        selectedTab = getIntent().getIntExtra("type", 0);
        init();
    }

    private void init() {
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        tabLayout = (TabLayout) findViewById(R.id.mTabLayout);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        pagerAdapter = new CouponPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // A limit of 3 with three pages keeps every fragment alive off screen, so switching tabs
        // keeps each loaded list.
        viewPager.setOffscreenPageLimit(tabTypes.length);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                selectedTab = position;
                // Swipe-back is enabled only on page 0, and only while push_noti is not positive.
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
        // The start page is set before setupWithViewPager, so the TabLayout selects the matching
        // tab when it attaches.
        viewPager.setCurrentItem(selectedTab);
        tabLayout.setupWithViewPager(viewPager);
        // Custom views must be set after setupWithViewPager, because that call rebuilds the tabs
        // from the adapter's titles.
        tabLayout.getTabAt(0).setCustomView(createTabView(tabTitles[0], false, 0));
        tabLayout.getTabAt(1).setCustomView(createTabView(tabTitles[1], false, 1));
        tabLayout.getTabAt(2).setCustomView(createTabView(tabTitles[2], false, 2));
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                selectTabStyle(tab);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                unselectTabStyle(tab);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    /**
     * Each tab view is rebuilt rather than edited, and a point shows only for a value of exactly
     * 1. For example, the flags 1 and 0 give a point on the first tab only. The third tab never
     * shows one.
     */
    public void updateRedPoints(int effect_red_point, int not_effect_red_point) {
        pagerAdapter.setRedPoints(effect_red_point, not_effect_red_point);
        // 判断有效券和未生效是否显示红点，改变TabLayout的view
        if (effect_red_point == 1) {
            tabLayout.getTabAt(0).setCustomView(createTabView(tabTitles[0], true, 0));
        } else {
            tabLayout.getTabAt(0).setCustomView(createTabView(tabTitles[0], false, 0));
        }
        if (not_effect_red_point == 1) {
            tabLayout.getTabAt(1).setCustomView(createTabView(tabTitles[1], true, 1));
        } else {
            tabLayout.getTabAt(1).setCustomView(createTabView(tabTitles[1], false, 1));
        }
        tabLayout.getTabAt(2).setCustomView(createTabView(tabTitles[2], false, 2));
    }

    /**
     * Inflates a fresh view on every call. The text is highlighted only when tabPosition equals
     * selectedTab at that moment.
     */
    private View createTabView(String tabName, boolean showPoint, int tabPosition) {
        View tabView = LayoutInflater.from(this).inflate(R.layout.tab_item_redpoint, null);
        TextView itemText = (TextView) tabView.findViewById(R.id.item_text);
        if (tabPosition == selectedTab) {
            itemText.setTextColor(getResources().getColor(R.color.text_color_common));
        } else {
            itemText.setTextColor(getResources().getColor(R.color.black_des));
        }
        itemText.setText(tabName);
        ImageView pointView = (ImageView) tabView.findViewById(R.id.item_point);
        if (showPoint) {
            pointView.setVisibility(View.VISIBLE);
        } else {
            pointView.setVisibility(View.GONE);
        }
        return tabView;
    }

    private void selectTabStyle(TabLayout.Tab tab) {
        View tabView = tab.getCustomView();
        if (tabView != null) {
            TextView itemText = (TextView) tabView.findViewById(R.id.item_text);
            itemText.setTextColor(getResources().getColor(R.color.text_color_common));
        }
    }

    private void unselectTabStyle(TabLayout.Tab tab) {
        View tabView = tab.getCustomView();
        if (tabView != null) {
            TextView itemText = (TextView) tabView.findViewById(R.id.item_text);
            itemText.setTextColor(getResources().getColor(R.color.black_des));
        }
    }

    /**
     * Builds all three fragments once in its constructor and returns the same instance for a
     * position on every call. Titles and count come from the activity's arrays.
     */
    class CouponPagerAdapter extends FragmentStatePagerAdapter {
        private int effect_red_point, not_effect_red_point;

        public CouponPagerAdapter(FragmentManager fm) {
            super(fm);
            fragments = new ArrayList<>();
            for (int i = 0; i < tabTypes.length; i++) {
                CouponListFragment couponListFragment = new CouponListFragment();
                fragments.add(couponListFragment.newInstance(tabTypes[i]));
            }
        }

        private List<BaseFragment> fragments;

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles[position];
        }

        /**
         * Only stores the flags and notifies the pager; the tab views themselves are rebuilt by
         * updateRedPoints.
         */
        public void setRedPoints(int effect_red_point, int not_effect_red_point) {
            this.effect_red_point = effect_red_point;
            this.not_effect_red_point = not_effect_red_point;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return tabTypes.length;
        }
    }
}
