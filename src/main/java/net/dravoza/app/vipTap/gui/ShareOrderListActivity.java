/*
 * Hosts one ShareOrderListFragment per order status in a ViewPager linked to a TabLayout. The
 * title and starting tab come from the intent extras "title" and "show_type". If the title is
 * empty, a default title is used. Fragments report totals back through PairCallback.showResult,
 * which fills the money and count text views. The search area opens ShareOrderSearchActivity.
 */
package net.dravoza.app.vipTap.gui;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.base.app.utils.AppUtils;
import com.base.ib.gui.BaseFragment;
import com.base.ib.rxHelper.RxActivity;
import com.base.ib.view.JPBaseTitle;

import java.util.ArrayList;
import java.util.List;

import net.dravoza.app.R;
import net.dravoza.app.vip.gui.ShareOrderSearchActivity;
import net.dravoza.app.vipTap.view2.PairCallback;

public class ShareOrderListActivity extends RxActivity implements PairCallback {
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private OrderPagerAdapter pagerAdapter;
    private TextView moneyText, countText;

    /**
     * Parallel arrays: index i gives the tab label and the type passed to the fragment at page i.
     * getCount uses tabTypes.length, so the two arrays must stay the same length.
     */
    private String[] tabTitles = new String[]{"全部", "待发货", "待收货", "已完成", "售后"};
    private int[] tabTypes = new int[]{0, 1, 2, 3, 4};

    /**
     * Index of the selected page: first read from the intent, then updated on every page change.
     */
    private int showType = 0;

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.share_order_list_activity);

        JPBaseTitle titleBar = (JPBaseTitle) findViewById(R.id.mJPBaseTitle);
        String title = getIntent().getStringExtra("title");
        if (TextUtils.isEmpty(title)) {
            title = "分享订单";
        }
        titleBar.setCenterText(title);
        // The extra arrives as a string and is parsed into the starting page index.
        showType = AppUtils.parseInt(getIntent().getStringExtra("show_type"));

        initView();
    }

    private void initView() {
        moneyText = (TextView) findViewById(R.id.share_order_money);
        countText = (TextView) findViewById(R.id.share_order_count);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        tabLayout = (TabLayout) findViewById(R.id.mTabLayout);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        pagerAdapter = new OrderPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // With the limit equal to the tab count, all five pages stay alive once created instead of
        // being torn down off-screen.
        viewPager.setOffscreenPageLimit(tabTypes.length);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override public void onPageSelected(int position) {
                showType = position;
                // Swipe-back stays on only while the first page is selected and push_noti is not
                // positive. Any other page, or a positive push_noti, turns it off.
                if (push_noti > 0 || position != 0)
                    setSwipeBackEnable(false);
                else setSwipeBackEnable(true);
            }

            @Override public void onPageScrollStateChanged(int state) {
            }
        });
        // The page is selected before setupWithViewPager, so the tab strip picks up the starting
        // tab from the pager.
        viewPager.setCurrentItem(showType);
        tabLayout.setupWithViewPager(viewPager);

        findViewById(R.id.searchLayout).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                startActivity(new Intent(ShareOrderListActivity.this, ShareOrderSearchActivity.class));
            }
        });
    }

    @Override public void showResult(String money, String count) {
        moneyText.setText(money);
        countText.setText(count);
    }

    /**
     * Builds every page fragment up front in the constructor and returns the stored instance for
     * each position, rather than creating one in getItem.
     */
    class OrderPagerAdapter extends FragmentStatePagerAdapter {
        private List<BaseFragment> pageFragments = new ArrayList<>();

        public OrderPagerAdapter(FragmentManager fm) {
            super(fm);
            for (int i = 0; i < tabTypes.length; i++) {
                new ShareOrderListFragment();
                pageFragments.add(ShareOrderListFragment.newInstance(tabTypes[i]));
            }
        }

        /**
         * The parameter is the page position, used as an index into pageFragments.
         */
        @Override public Fragment getItem(int activity) {
            return pageFragments.get(activity);
        }

        @Override public CharSequence getPageTitle(int position) {
            return tabTitles[position];
        }

        @Override public int getCount() {
            return tabTypes.length;
        }

    }
}
