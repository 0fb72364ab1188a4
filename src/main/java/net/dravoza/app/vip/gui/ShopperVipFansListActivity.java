/*
 * Fan management screen with two tabs, VIP fans and regular fans, plus a header showing fan totals
 * and a share button. Each tab is a NewFanListFragment built with argument 1 or 2. The pager
 * adapter serves fragments straight from the fragments array and tab names from titles, both
 * indexed by page position. bindStats and bindShareInfo are public so the header can be filled
 * once fan data is available.
 */
package net.dravoza.app.vip.gui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import com.base.ib.rxHelper.RxActivity;
import com.base.ib.view.JPBaseTitle;

import net.dravoza.app.R;
import net.dravoza.app.share.launcher.ShareLauncher;
import net.dravoza.app.vip.model.bean.FansListBean;

public class ShopperVipFansListActivity extends RxActivity {
    private ViewPager viewPager;
    private JPBaseTitle titleBar;
    private FansPagerAdapter pagerAdapter;
    private SparseArray<Fragment> fragments;
    /**
     * There are exactly two titles, matching the two pages the adapter reports.
     */
    private String[] titles = new String[2];
    private TextView totalText;
    private TextView todayText;
    private TextView shareText;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vip_shopper_fans_list_activity);
        titles[0] = "VIP粉丝";
        titles[1] = "普通粉丝";
        titleBar = (JPBaseTitle) findViewById(R.id.mJPBaseTitle);
        totalText = (TextView) findViewById(R.id.total);
        todayText = (TextView) findViewById(R.id.today);
        shareText = (TextView) findViewById(R.id.share);
        titleBar.setCenterText("粉丝管理");
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        pagerAdapter = new FansPagerAdapter(getSupportFragmentManager());
        fragments = new SparseArray<>();
        // Both fragments are put in before setAdapter below, because the adapter reads its count
        // and items from this array as soon as it is attached.
        fragments.put(0, NewFanListFragment.newInstance(1));
        fragments.put(1, NewFanListFragment.newInstance(2));
        viewPager.setAdapter(pagerAdapter);
        // A limit of 2 covers both pages, so neither tab's fragment is torn down while the other
        // is shown.
        viewPager.setOffscreenPageLimit(2);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Swipe-back stays enabled only while the first tab is selected.
                setSwipeBackEnable(position == 0);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    public void bindShareInfo(final FansListBean bean) {
        // The share button is shown only when the share info has a non-empty appid, and
        // getShare_info must not return null here. The listener is attached either way and passes
        // this bean's share info on each tap.
        if (!TextUtils.isEmpty(bean.getShare_info().getAppid())) {
            shareText.setVisibility(View.VISIBLE);
        } else {
            shareText.setVisibility(View.GONE);
        }
        shareText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareLauncher.launch(bean.getShare_info());
            }
        });
    }

    public void bindStats(FansListBean bean) {
        // For example, a total of 12 and a today count of 3 give "总粉丝12人" and "今日粉丝3人".
        totalText.setText("总粉丝" + bean.getTotal() + "人");
        todayText.setText("今日粉丝" + bean.getToday() + "人");
    }

    class FansPagerAdapter extends FragmentPagerAdapter {

        public FansPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Return the Fragment associated with a specified position.
         */
        @Override
        public Fragment getItem(int position) {
            // Positions map directly to the keys 0 and 1 used in onCreate.
            return fragments.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

        @Override
        public int getCount() {
            // The count equals the number of fragments put in onCreate, which is two.
            return fragments.size();
        }
    }
}
