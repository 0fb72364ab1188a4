/*
 * Pairs a tab strip with a pager that holds exactly two goods list pages: status "1" at position 0
 * and status "0" at position 1. The pages are optionally limited to the category id and name in
 * the arguments. Page titles come from a fixed array. Each page change, and each refreshFragments
 * call from the host, turns select mode off on both pages.
 */
package net.dravoza.business.goodsManager.gui;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.base.ib.gui.SwipeBackActivity;
import com.base.ib.rxHelper.RxFragment;
import com.base.ib.view.HackyViewPager;

import java.util.ArrayList;
import java.util.List;

import net.dravoza.business.R;

public class GoodsManagerMainFragment extends RxFragment {

    private TabLayout tabLayout;
    private HackyViewPager viewPager;
    private GoodsManagerPagerAdapter pagerAdapter;

    /**
     * Without arguments, as when GoodsManagerActivity uses the plain constructor, onCreateView
     * passes empty strings instead.
     */
    public static GoodsManagerMainFragment newInstance(String cat_topid, String name) {
        GoodsManagerMainFragment goodsManagerMainFragment = new GoodsManagerMainFragment();
        Bundle bundle = new Bundle();
        bundle.putString("cat_topid", cat_topid);
        bundle.putString("name", name);
        goodsManagerMainFragment.setArguments(bundle);
        return goodsManagerMainFragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.goods_manager_main_layout, null);
        tabLayout = (TabLayout) view.findViewById(R.id.mTabLayout);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        viewPager = (HackyViewPager) view.findViewById(R.id.viewPager);
        if (getArguments() == null) {
            // The pager gets the activity's FragmentManager rather than the child one, so its
            // pages are managed at activity level.
            pagerAdapter = new GoodsManagerPagerAdapter(getActivity().getSupportFragmentManager(), "", "");
        } else {
            pagerAdapter = new GoodsManagerPagerAdapter(getActivity().getSupportFragmentManager(), getArguments().getString("cat_topid"), getArguments().getString("name"));
        }
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if (getActivity() != null) {
                    // Swipe-back only on the first page so it doesn't fight the pager
                    if (position == 0) {
                        ((SwipeBackActivity) getActivity()).setSwipeBackEnable(true);
                    } else {
                        ((SwipeBackActivity) getActivity()).setSwipeBackEnable(false);
                    }
                    // Changing page leaves select mode on both pages, which hides the shared OK
                    // button.
                    refreshFragments();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        return view;
    }

    public void refreshFragments() {
        if (pagerAdapter != null) {
            // The count of 2 matches the two fragments the adapter creates, and
            // setRefreshing(false) clears select mode on each.
            for (int i = 0; i < 2; i++) {
                GoodsManagerFragment goodsManagerFragment = (GoodsManagerFragment) pagerAdapter.getItem(i);
                goodsManagerFragment.setRefreshing(false);
            }
        }
    }

    class GoodsManagerPagerAdapter extends FragmentPagerAdapter {
        /**
         * Titles are indexed by pager position, parallel to the fragments list.
         */
        private String[] titles = new String[]{"上架", "下架"};
        private List<GoodsManagerFragment> fragments = new ArrayList<>();


        public GoodsManagerPagerAdapter(FragmentManager supportFragmentManager, String cat_topid, String name) {
            super(supportFragmentManager);
            // An empty name builds status-only pages, otherwise pages that also carry the name. In
            // both cases status "1" comes first, which is the order showList relies on when it
            // picks tab 0 or 1.
            if (TextUtils.isEmpty(name)) {
                fragments.add(GoodsManagerFragment.newInstanceByStatus(cat_topid, "1"));
                fragments.add(GoodsManagerFragment.newInstanceByStatus(cat_topid, "0"));
            } else {
                fragments.add(GoodsManagerFragment.newInstanceByName(cat_topid, name, "1"));
                fragments.add(GoodsManagerFragment.newInstanceByName(cat_topid, name, "0"));
            }
        }

        @Override

        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // FragmentPagerAdapter reuses a fragment already in the FragmentManager under its tag,
            // for example after a restore, instead of calling getItem. Storing the returned
            // instance keeps this list, and so refreshFragments, pointing at the fragments
            // actually attached.
            Object item = super.instantiateItem(container, position);
            fragments.set(position, (GoodsManagerFragment) item);
            return item;
        }

        @Override
        public int getCount() {
            // Always 2, since the constructor adds two fragments.
            return fragments.size();
        }
    }

}
