/*
 * Shows a tabbed pager of order-list pages, one page per order status, and tells the hosting
 * StoreOrderActivity whether swiping is allowed (only while the first tab is shown). The pager
 * starts with one untitled page and hidden tabs. When setStatusList first receives a non-empty
 * list, the adapter rebuilds one page per status and shows the tabs. The selected tab is kept in a
 * static field, so a new instance reopens the tab chosen last. Activity results are passed on to
 * the current page.
 */
package net.dravoza.business.order.gui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.base.ib.gui.BaseFragment;
import com.base.ib.rxHelper.RxFragment;
import com.base.app.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import net.dravoza.business.R;
import net.dravoza.business.order.model.bean.OrderListBean;
import net.dravoza.business.order.view2.OrderStatusView;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class StoreOrderFragment extends RxFragment implements OrderStatusView {

    private ViewPager mViewPager;
    private TabLayout tabLayout;
    /**
     * Becomes true at the end of setupViewPager; until then the delayed check in scheduleTabUpdate
     * always enables swiping.
     */
    private boolean isInit = false;
    private StoreOrderPagerAdapter pagerAdapter;
    private View view;
    /**
     * Defaults to 1 when no arguments were set; it is passed as a string to every page.
     */
    private int orderType = 1;
    /**
     * Stays null until the first non-empty list arrives; after that, setStatusList ignores any
     * later list.
     */
    List<OrderListBean.StatusListBean> statusList;
    /**
     * Static, so it is shared by all instances and outlives any one fragment; page selection
     * writes it and setupViewPager reads it back.
     */
    public static  int selectedTab = 0;

    public static StoreOrderFragment newInstance(int orderType) {
        StoreOrderFragment fragment = new StoreOrderFragment();
        Bundle args = new Bundle();
        args.putInt("orderType", orderType);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.store_order_fragment, container, false);
        init();
        // The visibility hint can arrive before the view exists, so the check is also scheduled
        // here once the view is inflated.
        if (getUserVisibleHint()) {
            scheduleTabUpdate();
        }
        return view;
    }

    private void init() {
        if (getArguments() != null){
            orderType = getArguments().getInt("orderType", 1);
        }
        mViewPager = (ViewPager) view.findViewById(R.id.viewPager);
        tabLayout = (TabLayout) view.findViewById(R.id.mTabLayout);
        setupViewPager();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            scheduleTabUpdate();
        }
    }

    // Once the view exists, tells the activity whether the first tab is shown
    private void scheduleTabUpdate() {
        // The check runs on the main thread 50 ms later and does nothing if the view is gone by
        // then.
        Observable.timer(50, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long aLong) {
                        if (getView() == null) {
                            return;
                        }
                        assert ((StoreOrderActivity) getActivity()) != null;
                        // Swiping stays enabled on page 0 or before setup finishes; for example,
                        // current item 2 after init disables it.
                        if (mViewPager.getCurrentItem() != 0 && isInit) {
                            ((StoreOrderActivity) getActivity()).setSwipeEnabled(false);
                        } else {
                            ((StoreOrderActivity) getActivity()).setSwipeEnabled(true);
                        }
                    }
                });
    }

    private void setupViewPager() {
        // The adapter constructor reads tabLayout, so init must look up both views before calling
        // this.
        pagerAdapter = new StoreOrderPagerAdapter(getChildFragmentManager(), orderType);
        mViewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(mViewPager);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                selectedTab = position;
                // Other host activities are skipped, so the cast below cannot fail here.
                if (getActivity() != null && getActivity() instanceof StoreOrderActivity) {
                    if (position == 0)
                        ((StoreOrderActivity) getActivity()).setSwipeEnabled(true);
                    else ((StoreOrderActivity) getActivity()).setSwipeEnabled(false);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // Restores the tab selected last in any instance; isInit is set only after this line.
        mViewPager.setCurrentItem(selectedTab);
        isInit = true;
    }

    @Override
    public void setStatusList(List<OrderListBean.StatusListBean> list) {
        // Null or empty lists are ignored, and so is any list after the first accepted one, so the
        // pages are rebuilt at most once per instance.
        if (statusList == null && !AppUtils.isListEmpty(list)) {
            statusList = list;
            // A limit equal to the page count keeps every status page alive while the user
            // switches tabs.
            mViewPager.setOffscreenPageLimit(list.size());
            pagerAdapter.refreshFragments();
        }
    }

    class StoreOrderPagerAdapter extends FragmentStatePagerAdapter {

        private List<BaseFragment> fragments = new ArrayList<>();

        @Override
        public Parcelable saveState() {
            // Returning null means the pager keeps no saved page state for this adapter.
            return null;
        }

        public StoreOrderPagerAdapter(FragmentManager fm, int orderType) {
            super(fm);
            // With no statuses, one page is built with status "0", and the tabs are hidden because
            // there is nothing to choose between.
            if (AppUtils.isListEmpty(statusList)) {
                tabLayout.setVisibility(View.GONE);
                StoreOrderListFragment fragment = StoreOrderListFragment.newInstance(String.valueOf(orderType), "0");
                fragments.add(fragment);
            } else {
                tabLayout.setVisibility(View.VISIBLE);
                int size = statusList.size();
                for (int i = 0; i < size; i++) {
                    StoreOrderListFragment fragment = StoreOrderListFragment.newInstance(String.valueOf(orderType), String.valueOf(statusList.get(i).getStatus()));
                    fragments.add(fragment);
                }
            }
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Pages have empty titles when no statuses are known.
            return !AppUtils.isListEmpty(statusList) ? statusList.get(position).getTitle() : "";
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager drop and re-create every page on notifyDataSetChanged;
            // refreshFragments relies on this to replace the single placeholder page.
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

        public void refreshFragments() {
            // A new list is built instead of clearing the old one, and the pager is then told to
            // reload every position.
            fragments = new ArrayList<>();
            int size = statusList.size();
            for (int i = 0; i < size; i++) {
                StoreOrderListFragment fragment = StoreOrderListFragment.newInstance(String.valueOf(orderType), String.valueOf(statusList.get(i).getStatus()));
                fragments.add(fragment);
            }
            if (size > 0) tabLayout.setVisibility(View.VISIBLE);
            notifyDataSetChanged();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result is forwarded only to the page currently shown.
        Fragment fragment = pagerAdapter.getItem(mViewPager.getCurrentItem());
        if (fragment != null) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}
