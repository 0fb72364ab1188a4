/*
 * Hosts the order list screen: five tabs in a ViewPager, each an OrderListFragment built for one
 * order type, with a banner image above them. On create it reads the intent extras and maps the
 * requested order type to a starting tab in the static currentTab. It then builds the pager and
 * fetches the banner through OrderBannerApi. Tab changes update currentTab and whether swipe-back
 * is allowed, and activity results are forwarded to the visible tab's fragment.
 */
package net.dravoza.app.order.gui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.base.app.MapBean;
import com.base.ib.gui.BaseFragment;
import com.base.ib.imageLoader.ImageLoader;
import com.base.ib.rxHelper.RxActivity;
import com.base.app.utils.AppUtils;
import com.base.ib.view.JPBaseTitle;

import java.util.ArrayList;
import java.util.List;

import net.dravoza.app.R;
import net.dravoza.app.common.HGRxDataHelper;
import net.dravoza.app.common.controller.DravozaController;
import net.dravoza.app.order.api.OrderBannerApi;
import net.dravoza.app.order.bean.OrderBannerBean;

import rx.functions.Action1;

public class OrderListActivity extends RxActivity {

    private JPBaseTitle titleBar;
    /**
     * titles and types are parallel arrays: the fragment for types[i] appears under titles[i], so
     * both must keep the same length and order.
     */
    private String[] titles = {"全部订单", "待付款", "待发货", "待收货", "待点评"};
    private String[] types = {"0", "1", "3", "4", "5"};
    /**
     * Static, so it carries over between instances. It holds the start tab and the last selected
     * tab.
     */
    public static int currentTab = 0;
    private ViewPager mViewPager;
    private OrderPagerAdapter pagerAdapter;
    private ImageView bannerView;
    /**
     * Greater than 0 when the screen is opened with a push_noti extra. Then back starts the main
     * activity first, and swipe-back stays off on every tab.
     */
    private int push_noti;
    private String flag;
    private String userFlag;
    private String orderType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_list_activity);
        // init must run before initViews, because setupViewPager reads orderType and currentTab,
        // which init sets.
        init();
        initViews();
        loadBanner();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

    }

    private void init() {
        Intent intent = getIntent();
        if (intent != null) {
            orderType = getIntent().getStringExtra("ordertype");
            push_noti = intent.getIntExtra("push_noti", 0);
            flag = intent.getStringExtra("flag");
        }
        if (TextUtils.isEmpty(orderType)) {
            orderType = "0";
        }
        mapOrderTypeToTab(orderType);
        userFlag = intent.getStringExtra("user_flag");
        if ("1".equals(flag)) {
            //侧滑禁止
            setSwipeBackEnable(false);
        }
    }

    private void mapOrderTypeToTab(String ordertype) {
        // Maps a type to its tab index in types: "3" gives tab 2 and "4" gives tab 3, while "0"
        // and "1" equal their indexes. parseInt throws NumberFormatException for a non-numeric
        // extra.
        int orderTypeId = Integer.parseInt(ordertype);
        if (orderTypeId == 3)
            currentTab = 2;
        else if (orderTypeId == 4) {
            currentTab = 3;
        } else {
            currentTab = orderTypeId;
        }
    }

    private void initViews() {
        titleBar = (JPBaseTitle) findViewById(R.id.title);
        titleBar.disableRedDot();
        titleBar.setCenterText("我的订单");
        bannerView = (ImageView) findViewById(R.id.order_banner);
        mViewPager = (ViewPager) findViewById(R.id.viewPager);
        setupViewPager();
    }


    private void setupViewPager() {
        pagerAdapter = new OrderPagerAdapter(getSupportFragmentManager(), orderType);
        mViewPager.setAdapter(pagerAdapter);
        // A limit equal to the tab count keeps all five pages loaded once created, so switching
        // tabs does not rebuild them.
        mViewPager.setOffscreenPageLimit(titles.length);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int pos) {
                // Swipe-back is allowed only on the first tab, and only when the screen was not
                // opened from a push.
                if (push_noti > 0 || pos != 0) {
                    //侧滑禁止
                    setSwipeBackEnable(false);
                } else {
                    setSwipeBackEnable(true);
                }
                // Keeps the static currentTab equal to the visible tab.
                OrderListActivity.currentTab = pos;
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        mViewPager.setCurrentItem(currentTab);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // When opened from a push, the main activity is started before this one finishes.
        if (push_noti > 0) {
            DravozaController.startActivity("net.dravoza.business.mainTab.gui.MainActivity");
        }
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // getItem returns the prebuilt fragment for the visible tab, so only that tab receives the
        // result.
        Fragment fragment = pagerAdapter.getItem(mViewPager.getCurrentItem());
        if (fragment != null) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * 加载banner
     */
    private void loadBanner() {
        OrderBannerApi.getOrderBanner().compose(HGRxDataHelper.applyBaseMapBeanData(this)).subscribe(new Action1<MapBean>() {
            @Override
            public void call(MapBean result) {
                // Any code other than "1000" hides the banner. On "1000", showBanner decides, and
                // it leaves the view unchanged when the url is empty.
                if ("1000".equals(result.getCode())) {
                    OrderBannerBean banner = (OrderBannerBean) result.getOfType("data");
                    showBanner(banner);
                } else {
                    bannerView.setVisibility(View.GONE);
                }
            }
        });
    }

    private void showBanner(final OrderBannerBean banner) {
        if (banner != null && !TextUtils.isEmpty(banner.getUrl())) {
            try {
                double aspectRatio = Double.parseDouble(banner.getImg_ratio());
                final LinearLayout.LayoutParams params = (android.widget.LinearLayout.LayoutParams) bannerView
                        .getLayoutParams();
                // Height is img_ratio times the screen width; for example, "0.5" on a 1080 px
                // width gives 540 px.
                params.height = (int) (aspectRatio * AppUtils.getWidth());
                ImageLoader.getInstance().display(this, banner.getUrl(), 3, bannerView);

                bannerView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (!TextUtils.isEmpty(banner.getJump_url())) {
                            DravozaController.start(banner.getJump_url());
                        }
                    }
                });
            } catch (NumberFormatException e) {
                // A non-numeric img_ratio lands here before any image or click handler is set,
                // leaving the banner view as laid out.
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds all five fragments up front, each with its tab's type and the order type the screen
     * was opened with, and always hands out those same instances.
     */
    class OrderPagerAdapter extends FragmentStatePagerAdapter {

        private List<BaseFragment> fragments = new ArrayList<>();

        public OrderPagerAdapter(FragmentManager fm, String orderType) {
            super(fm);
            int size = types.length;
            for (int i = 0; i < size; i++) {
                fragments.add(OrderListFragment.newInstance(types[i], orderType));
            }
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager treat every page as changed on notifyDataSetChanged
            // and recreate them.
            return POSITION_NONE;
        }

        @Override
        public Fragment getItem(int i) {
            return fragments.get(i);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }


        @Override
        public Parcelable saveState() {
            // Returning null stores no fragment state for this adapter in the pager's saved state.
            return null;
        }
    }


}
