/*
 * Hosts the expense and income detail lists as two tabs, each a WithdrawalsListFragment built with
 * show type 1 or 2. The "show_type" extra picks the starting tab as show_type minus one.
 * currentTab follows page selection, so activity results are forwarded to the fragment on screen.
 */
package net.dravoza.business.cash.gui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;

import com.base.ib.gui.BaseFragment;
import com.base.ib.rxHelper.RxActivity;

import net.dravoza.business.R;

import java.util.ArrayList;
import java.util.List;

/**提现收支明细
 */
public class WithdrawalsListActivity extends RxActivity {
    private ViewPager mViewPager;
    private TabLayout tabLayout;
    private TabPagerAdapter pagerAdapter;
    /**
     * Expected to be 1 or 2 so that show_type - 1 is a valid tab index; e.g. 2 selects the 收入 tab
     * at index 1.
     */
    private int show_type = 1;
    /**
     * tabTitles and showTypes are paired by index: title i labels the fragment built with
     * showTypes[i].
     */
    private String[] tabTitles = {"支出", "收入"};
    private int[] showTypes = {1, 2};
    private int currentTab = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.withdrawals_list_activity);
        getTitleBar().setTitle("收支明细");
        init();
    }

    /**
     * 初始化控件和参数
     */
    private void init() {
        show_type = getIntent().getIntExtra("show_type", 1);
        currentTab = show_type - 1;
        mViewPager = (ViewPager) findViewById(R.id.viewPager);
        tabLayout = (TabLayout) findViewById(R.id.mTabLayout);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        setupPager();
    }

    private void setupPager() {
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(mViewPager);
        // An offscreen limit equal to the tab count keeps both fragments alive while switching
        // tabs.
        mViewPager.setOffscreenPageLimit(tabTitles.length);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                //从推送进入或不在第一页时禁用侧滑返回
                if (push_noti > 0 || position != 0) {
                    setSwipeBackEnable(false);
                } else {
                    setSwipeBackEnable(true);
                }
                currentTab = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // Called after the adapter and the listener are in place, so the tab chosen from the extra
        // is shown and currentTab keeps tracking later selections.
        mViewPager.setCurrentItem(currentTab);
    }

    /**
     * Every result goes to the fragment of the current tab, using the instance the adapter holds.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Fragment fragment = pagerAdapter.getItem(currentTab);
        if (fragment != null) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Builds the fragments once in the constructor and keeps them in a list, so getItem returns
     * the same instance each time rather than creating new ones.
     */
    class TabPagerAdapter extends FragmentStatePagerAdapter {
        private List<BaseFragment> fragments;

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
            fragments = new ArrayList<>();
            int count = showTypes.length;
            for (int i = 0; i < count; i++) {
                fragments.add(WithdrawalsListFragment.newInstance(showTypes[i]));
            }
        }

        /**
         * Returning null means the adapter saves no fragment state for restoring.
         */
        @Override
        public Parcelable saveState() {
            return null;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles[position];
        }

        /**
         * POSITION_NONE makes the ViewPager treat every item as changed whenever
         * notifyDataSetChanged is called.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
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
}
