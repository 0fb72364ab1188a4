/*
 * Builds the tabbed screen. onCreate finds the views and calls loadData, which requests category
 * "0", page 1, 20 items from IntegralSpuRepository. loadData switches the content layout between
 * layers 0, 1 and 3 or shows empty or error views depending on the response. On a usable response,
 * it reads the tab_cate list and fills the ViewPager with one IntegralTabFragment per category;
 * each fragment then loads its own list. Swipe-back stays enabled only while the first page is
 * selected.
 */
package net.dravoza.business.integral.gui;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.base.app.MapBean;
import com.base.ib.gui.BaseFragment;
import com.base.ib.rxHelper.ContentLayoutHelper;
import com.base.ib.rxHelper.RxActivity;
import com.base.ib.view.ContentLayout;
import com.base.ib.view.HackyViewPager;

import java.util.ArrayList;
import java.util.List;

import net.dravoza.app.common.HGRxDataHelper;
import net.dravoza.business.R;
import net.dravoza.business.common.view.BaseTitle;
import net.dravoza.business.integral.model.IntegralSpuRepository;
import net.dravoza.business.integral.model.bean.IntegralBean;

import rx.functions.Action1;

public class MainIntegralActivity extends RxActivity {
    private BaseTitle title;
    private ContentLayout contentLayout;
    private TabLayout tabLayout;
    private HackyViewPager viewPager;
    private TabPagerAdapter pagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_integral_layout);
        title = (BaseTitle) findViewById(R.id.mJPBaseTitle);
        contentLayout = (ContentLayout) findViewById(R.id.mContentLayout);
        title.setBaseTitleLineVis(false);
        title.setCenterText("积分商城");
        tabLayout = (TabLayout) findViewById(R.id.mTabLayout);
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        viewPager = (HackyViewPager) findViewById(R.id.viewPager);
        loadData();
    }


    public void loadData() {
        // Layer 0 is set before the request. The response then moves the layout to another layer
        // or view.
        contentLayout.setViewLayer(0);
        IntegralSpuRepository.loadSpuList("0", 1, 20)//
                .compose(HGRxDataHelper.applyMapBeanDataForContentLayout(contentLayout, this))//
                .subscribe(new Action1<MapBean>() {
                    @Override
                    public void call(MapBean mapBean) {
                        // If setContentLayer returns true for the HTTP code, layer 3 is set.
                        // Otherwise the code in the body decides what follows.
                        if (!ContentLayoutHelper.setContentLayer(contentLayout, mapBean.getHttpCode())) {
                            // Only a body code of "1000" reads the data. Any other code goes to
                            // showErrorView with the whole MapBean.
                            if ("1000".equals(mapBean.getCode())) {
                                IntegralBean bean = (IntegralBean) mapBean.getOfType("data");
                                // The whole bean is passed to showEmptyView here, while the
                                // presenter passes only the item list.
                                if (!ContentLayoutHelper.showEmptyView(contentLayout, mapBean.getMsg(), bean)) {
                                    contentLayout.setViewLayer(1);
                                    // The adapter builds its fragments right away from tab_cate.
                                    // An empty tab_cate still yields one fragment with category
                                    // "".
                                    pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), bean.getTab_cate());
                                    // With no categories there is only the single fallback page,
                                    // so the tab strip is hidden.
                                    if (bean.getTab_cate().size() == 0) {
                                        tabLayout.setVisibility(View.GONE);
                                    } else {
                                        tabLayout.setVisibility(View.VISIBLE);
                                    }
                                    viewPager.setAdapter(pagerAdapter);
                                    viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                                        @Override
                                        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                                        }

                                        @Override
                                        public void onPageSelected(int position) {
                                            // Example: selecting page 2 disables swipe-back, and
                                            // returning to page 0 enables it again.
                                            if (position == 0) {
                                                setSwipeBackEnable(true);
                                            } else {
                                                setSwipeBackEnable(false);
                                            }
                                        }

                                        @Override
                                        public void onPageScrollStateChanged(int state) {

                                        }
                                    });
                                }
                            } else {
                                ContentLayoutHelper.showErrorView(contentLayout, mapBean);
                            }
                        } else {
                            contentLayout.setViewLayer(3);
                        }

                    }
                });
    }

    class TabPagerAdapter extends FragmentPagerAdapter {
        /**
         * Filled in the constructor, one fragment per tab in tab order. This list, not tabs,
         * decides getCount.
         */
        private List<BaseFragment> fragments = new ArrayList<>();
        private List<IntegralBean.TabCateBean> tabs;

        public TabPagerAdapter(FragmentManager fm, List<IntegralBean.TabCateBean> tabs) {
            super(fm);
            this.tabs = tabs;
            for (IntegralBean.TabCateBean tab : tabs) {
                fragments.add(IntegralTabFragment.newInstance(tab.getId()));
            }
            // With no tabs, one fragment for category "" is added, so the pager still shows one
            // page.
            if (tabs.size() == 0) {
                fragments.add(IntegralTabFragment.newInstance(""));
            }
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The empty check keeps tabs.get from running when the only page is the fallback
            // fragment.
            return tabs.size() == 0 ? "" : tabs.get(position).getName();
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter asks for an item only when its FragmentManager has no fragment
            // for that position. The instances are kept here.
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }
}
