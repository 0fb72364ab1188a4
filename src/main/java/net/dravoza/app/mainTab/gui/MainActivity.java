/*
 * Hosts the five bottom tabs and the app-wide listeners that start once the startup configuration
 * is known. onCreate wires the tab bar but leaves it disabled, and defers the subscriptions by
 * posting twice to the main thread. loadInitConfig waits on the startup configuration stream. A
 * failed load shows a retry layer, while a successful one enables the tab bar, builds the tab
 * fragments, applies any intent target and triggers the popup ad. onTabChanged swaps fragments by
 * hiding and showing them under tags equal to their index, and replaceVipTab and shouldStopChange
 * keep slot 2 in step with login and VIP status.
 */
package net.dravoza.app.mainTab.gui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.base.app.AppEngine;
import com.base.app.LoginEventBus;
import com.base.app.Prefs;
import com.base.ib.gui.BaseFragment;
import com.base.ib.rxHelper.RxActivity;
import com.base.ib.rxLifecycleHelper.ActivityEvent;
import com.base.app.utils.ToastUtils;
import com.base.ib.view.ContentLayout;
import com.transitionseverywhere.Slide;
import com.transitionseverywhere.TransitionManager;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;
import io.reactivex.Maybe;
import io.reactivex.disposables.CompositeDisposable;

import java.util.concurrent.TimeUnit;

import net.dravoza.app.R;
import net.dravoza.app.category.gui.CategoryFragment;
import net.dravoza.app.common.controller.DravozaController;
import net.dravoza.app.goodlist.gui.GoodsFragment;
import net.dravoza.app.login.account.LoginWaiter;
import net.dravoza.app.login.account.UserStorage;
import net.dravoza.app.login.bean.UserBean;
import net.dravoza.app.mainTab.floatads.FloatAdsManager;
import net.dravoza.app.mainTab.view.BottomItemView;
import net.dravoza.app.mainTab.view.BottomTabView;
import net.dravoza.app.personalcenter.gui.PersonalCenterFragment;
import net.dravoza.app.shoppingcart.controller.CartManager;
import net.dravoza.app.shoppingcart.gui.ShoppingCartFragment;
import net.dravoza.app.start.AppManager;
import net.dravoza.app.start.manager.StartManager;
import net.dravoza.app.start.modle.bean.InitBean;
import net.dravoza.app.vip.presenter.EventBusHolder;
import net.dravoza.app.vipTap.gui.VipFragment;
import net.dravoza.app.webview.gui.WebViewFragment;

import org.simple.eventbus.Subscriber;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class MainActivity extends RxActivity implements BottomTabView.OnTabChangeListener, BottomTabView.OnTabStopListener {

    /**
     * Index of the visible tab, or -1 before any fragment has been shown; onTabChanged only
     * updates it once fragments exist.
     */
    int selectedTab = -1;

    private BottomTabView bottomTabView;
    /**
     * Keys 0 to 4 match the bottom tab positions; filled once by initFragments.
     */
    private SparseArray<Fragment> fragments;
    private FragmentManager fragmentManager;

    private ContentLayout contentLayout;
    /**
     * Time in milliseconds of the last first back press; it starts at 0, so the first press always
     * shows the toast.
     */
    private long lastBackPressTime;
    private String pageTabName = "page_tab";
    private Handler mHandler;
    /**
     * Collects the subscriptions on the startup configuration stream and the notice timers so
     * onDestroy can cancel them together.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    private void initHandler() {
        mHandler = new Handler();
    }

    public net.dravoza.app.mainTab.view.BottomTabView getBottomTabView() {
        return bottomTabView;
    }

    @Override
    public void onBackPressed() {
        // Two presses within 2000 ms exit: a press at 10,000 ms after one at 9,000 ms exits, while
        // one at 12,000 ms only shows the toast again.
        if (System.currentTimeMillis() - lastBackPressTime > 2000) {
            ToastUtils.showShortToast("再按一次退出应用");
            lastBackPressTime = System.currentTimeMillis();
            return;
        }
        super.onBackPressed();
        AppManager.exit();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleTargetIntent(intent);
        // Any target intent is handled first, then an explicit "tab" extra overrides the tab
        // chosen from "position".
        selectTabFromIntent(intent);
    }

    /**
     * Maps "tab" values "1" to "5" onto positions 0 to 4; any other non-empty value selects 0, and
     * a missing or empty value leaves the selection alone.
     */
    private void selectTabFromIntent(Intent intent) {
        if (bottomTabView != null) {
            String tab = intent.getStringExtra("tab");
            int position = 0;
            if (!TextUtils.isEmpty(tab)) {
                if (tab.equals("1")) {
                    position = 0;
                } else if (tab.equals("2")) {
                    position = 1;
                } else if (tab.equals("3")) {
                    position = 2;
                } else if (tab.equals("4")) {
                    position = 3;
                } else if (tab.equals("5")) {
                    position = 4;
                }
                bottomTabView.setSelectPosition(position);
                onTabChanged(position);
            }
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_tab_layout);
        setSwipeBackEnable(false);
        LoginEventBus.getInstance().register(this);
        MobclickAgent.openActivityDurationTrack(false);
        contentLayout = (ContentLayout) findViewById(R.id.mContentLayout);
        bottomTabView = (BottomTabView) findViewById(R.id.mBottomTabView);
        bottomTabView.setOnBottomBarChangeListener(this);
        bottomTabView.setStopChangeTab(this);
        // Kept disabled until the startup configuration has loaded and the fragments exist.
        bottomTabView.setEnabled(false);
        fragmentManager = getSupportFragmentManager();
        fragments = new SparseArray<>();
        // Posting to the decor view and then to a new Handler created on the main thread runs this
        // setup after onCreate has returned rather than during it.
        getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                initHandler();
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        subscribeCartRefresh();
                        showNoticeToast();
                        loadInitConfig();
                        subscribeVipTabRefresh();

                    }
                });
            }
        });

    }

    private void loadInitConfig() {
        /**
         * 加载配置
         */
        StartManager.getInstance().startConfig();
        // Only emissions whose bean reports initialised reach the subscriber; the others show the
        // retry layer instead.
        disposables.add(StartManager.getInstance().getBehaviorProcessor()
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .filter(new Predicate<InitBean>() {
                    @Override
                    public boolean test(@NonNull InitBean initBean) throws Exception {
                        boolean isInit = false;
                        if (!initBean.isInit()) {
                            contentLayout.setVisibility(View.VISIBLE);
                            // On a failed load the content layout is shown at layer 4 with a
                            // reload listener that restarts the configuration and sets the layer
                            // back to 0 while waiting.
                            contentLayout.setViewLayer(4);
                            contentLayout.setOnReloadListener(new ContentLayout.ContentLayoutListener() {
                                @Override
                                public void onReload() {
                                    StartManager.getInstance().startConfig();
                                    contentLayout.setViewLayer(0);
                                }
                            });
                        } else {
                            isInit = true;
                        }

                        return isInit;
                    }
                })
                .subscribe(new Consumer<InitBean>() {
                    @Override
                    public void accept(@NonNull InitBean initBean) throws Exception {
                        // Repeated successful emissions leave the fragments alone because
                        // initFragments builds them only once, but the intent target and the popup
                        // check run again each time.
                        contentLayout.setVisibility(View.GONE);
                        bottomTabView.setEnabled(true);
                        initFragments();
                        handleTargetIntent(getIntent());
                        /**
                         * 显示弹窗广告
                         */
                        FloatAdsManager.getInstance().showPopupAdIfNeeded();
                    }
                }));
    }

    private void subscribeCartRefresh() {
        /**
         * 收取购物车角标刷新消息
         */
        CartManager.getInstance()
                .getRxBus()
                .toObservable(String.class)
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String aVoid) {
                        handleRefresh(aVoid);
                    }

                    public void handleRefresh(String event) {
                        if (event.equals("refresh_red_dot")) {
                            ((BottomItemView) bottomTabView.getLinearLayout().getChildAt(3)).setNumberInfo(CartManager.getInstance().getSkuNum());
                        }
                    }
                }, new Action1() {

                    @Override
                    public void call(Object o) {
                        handleError((Throwable) o);
                    }

                    public void handleError(Throwable e) {
                        e.printStackTrace();
                    }
                });

        // Posts one refresh right after subscribing so the badge shows the current item count at
        // once.
        CartManager.getInstance().getRxBus().post(String.class, "refresh_red_dot");
    }

    private void showNoticeToast() {
        /**
         * 显示Toast
         */
        disposables.add(StartManager.getInstance()
                .getBehaviorProcessor()
                .delay(5, TimeUnit.SECONDS)
                .filter(new Predicate<InitBean>() {
                    @Override
                    public boolean test(@NonNull InitBean initBean) throws Exception {
                        boolean hasNewNotice = false;
                        if (!TextUtils.isEmpty(initBean.getNotice().getTips())) {
                            // The timestamp is saved when a notice is accepted, so within any
                            // 24-hour span (86,400,000 ms) at most one notice passes the filter.
                            long lastToastInfo = Prefs.getLong("toastInfo", 0);
                            if (System.currentTimeMillis() - lastToastInfo >= 24 * 60 * 60 * 1000) {
                                Prefs.putLong("toastInfo", System.currentTimeMillis());
                                hasNewNotice = true;
                            }
                        }
                        return hasNewNotice;

                    }
                })
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Consumer<InitBean>() {
                    @Override
                    public void accept(@NonNull final InitBean initBean) throws Exception {
                        final FrameLayout toastInfoLayout = (FrameLayout) findViewById(R.id.toastInfoLayout);
                        final TextView toastInfo = (TextView) findViewById(R.id.toastInfo);
                        toastInfo.setText(Html.fromHtml(initBean.getNotice().getTips()));
                        // Without a jump URL the notice text is not clickable.
                        if (!TextUtils.isEmpty(initBean.getNotice().getJump_url())) {
                            toastInfo.setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    DravozaController.start(initBean.getNotice().getJump_url());
                                }
                            });
                        }
                        Slide mSlide = new Slide();
                        mSlide.setSlideEdge(Gravity.BOTTOM);
                        TransitionManager.beginDelayedTransition(toastInfoLayout, mSlide);
                        toastInfo.setVisibility(View.VISIBLE);
                        /**
                         *  15秒后关闭
                         */
                        disposables.add(Maybe.just(1).delay(15, TimeUnit.SECONDS).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Consumer<Integer>() {
                            @Override
                            public void accept(@NonNull Integer integer) throws Exception {
                                Slide mSlide = new Slide();
                                mSlide.setSlideEdge(Gravity.BOTTOM);
                                TransitionManager.beginDelayedTransition(toastInfoLayout, mSlide);
                                toastInfo.setVisibility(View.INVISIBLE);
                            }
                        }));
                    }
                }));
    }

    private void handleTargetIntent(Intent intent) {
        if (intent != null) {
            // A forwarded target intent is started as it is; otherwise the "position" extra,
            // default 0, selects the tab.
            Intent targetAction = intent.getParcelableExtra("target_intent");
            if (targetAction != null) {
                DravozaController.startActivity(targetAction);
            } else {
                bottomTabView.setSelectPosition(intent.getIntExtra("position", 0));
                // Before initFragments has run, the fragment map is empty, so onTabChanged ignores
                // the index.
                onTabChanged(intent.getIntExtra("position", 0));
            }

        }
    }

    private void initFragments() {
        // Guarded so that repeated configuration emissions do not recreate the fragments.
        if (fragments.size() == 0) {
            fragments.put(0, new GoodsFragment());
            fragments.put(1, new CategoryFragment());
            Fragment vipFragment;
            String buyVipUrl = StartManager.getInstance().getInitBean().getConfig().getBuy_vip_url();
            // A user with level 0, a VIP-expired value other than 1 and a non-empty buy URL gets a
            // web page in slot 2; everyone else gets the native VIP fragment. replaceVipTab
            // applies the same rule.
            if (UserStorage.getInstance(getApplicationContext()).getUser_level() == 0 && UserStorage.getInstance(getApplicationContext()).getVip_expired() != 1
                    && !TextUtils.isEmpty(buyVipUrl)) {
                vipFragment = WebViewFragment.newInstance(buyVipUrl, 100, true, false, false, "");
                fragments.put(2, vipFragment);
            } else {
                vipFragment = new VipFragment();
                fragments.put(2, vipFragment);
            }
            fragments.put(3, ShoppingCartFragment.newInstance(false));
            fragments.put(4, new PersonalCenterFragment());
            int tab = 0;
            // With no tab selected yet (-1), the first tab shown is index 0.
            if (selectedTab != -1) {
                tab = selectedTab;
            }
            onTabChanged(tab);

        }
    }

    @Override
    public void onTabChanged(int index) {
        // Reselecting the current tab does nothing, and indices at or beyond the number of built
        // fragments are ignored.
        if (this.selectedTab != index) {
            if (index < fragments.size()) {
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                if (this.selectedTab != -1) {
                    Fragment oldFragment = fragments.get(this.selectedTab);
                    transaction.hide(oldFragment);
                    oldFragment.setUserVisibleHint(false);
                }

                Fragment fragment = fragments.get(index);
                try {
                    // A different fragment already registered under the same tag is removed first,
                    // so the tag keeps pointing at the current instance.
                    if (!fragment.isAdded()) {
                        if (fragmentManager.findFragmentByTag(String.valueOf(index)) != null)
                            transaction.remove(fragmentManager.findFragmentByTag(String.valueOf(index)));
                        transaction.add(R.id.main_fragment_container, fragment, String.valueOf(index));
                    } else if (fragment.isHidden()) {
                        transaction.show(fragment);
                    }
                    fragment.setUserVisibleHint(true);
                    // Allows the commit even after state has been saved, accepting that the change
                    // may be lost.
                    transaction.commitAllowingStateLoss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Updated even if the transaction threw, so the selection follows the request.
                this.selectedTab = index;
            }
        }
    }

    private void subscribeVipTabRefresh() {
        /**
         * 收取VIP标签替换消息
         */
        EventBusHolder.getInstance()
                .getEventBus().toObservable(String.class)
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String aVoid) {
                        handleRefresh(aVoid);
                    }

                    public void handleRefresh(String event) {
                        if (event.equals("refresh_replace_vip_tab")) {
                            replaceVipTab();
                        }
                    }
                });
    }

    /**
     * Swaps slot 2 between the web purchase page and the native VIP fragment when the user's
     * status no longer matches the one in place. If that slot is not visible, only the map
     * changes, and the new fragment is added on the next onTabChanged.
     */
    private void replaceVipTab() {
        String buyVipUlr = StartManager.getInstance().getInitBean().getConfig().getBuy_vip_url();
        if (UserStorage.getInstance(getApplicationContext()).getUser_level() == 0 && UserStorage.getInstance(getApplicationContext()).getVip_expired() != 1
                && !TextUtils.isEmpty(buyVipUlr)) {
            if (fragments.get(2) instanceof VipFragment) {
                BaseFragment vipFragment = WebViewFragment.newInstance(buyVipUlr, 100, true, false, false, "");
                // setValueAt takes an array index, not a key; with keys 0 to 4 all present, index
                // 2 is key 2.
                fragments.setValueAt(2, vipFragment);
                if (selectedTab == 2) {
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    // replace removes every fragment in the container before adding the new one
                    // under tag "2".
                    transaction.replace(R.id.main_fragment_container, vipFragment, String.valueOf(2));
                    transaction.commit();
                }
            }
        } else {
            if (!(fragments.get(2) instanceof VipFragment)) {
                VipFragment vipFragment = new VipFragment();
                fragments.setValueAt(2, vipFragment);
                if (selectedTab == 2) {
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    transaction.replace(R.id.main_fragment_container, vipFragment, String.valueOf(2));
                    transaction.commit();
                }
            }
        }
    }

    @Override
    public boolean shouldStopChange(int position, final View viewPosition) {
        // The VIP tab is blocked for logged-out users: returning true stops the tab switch, and a
        // login wait starts instead.
        if (position == 2) {
            if (!UserStorage.getInstance(AppEngine.getApplication()).isLogin()) {
                LoginWaiter.getInstance().waitForLogin().subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(@NonNull Boolean isLogin) throws Exception {
                        // After a successful login, clicking the tab view again runs the normal
                        // selection. hasView is captured before that click, so only a fragment
                        // that already had a view is asked to reload its data.
                        if (isLogin && fragments.get(2) instanceof VipFragment) {
                            VipFragment vipFragment = (VipFragment) fragments.get(2);
                            boolean hasView = vipFragment.getView() != null;
                            viewPosition.performClick();
                            if (hasView) vipFragment.getPresenter().loadVipTab(true);
                        }
                    }
                });
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        // Subscriptions made with bindUntilEvent end on the destroy event; the rest are cancelled
        // here through the shared disposables.
        LoginEventBus.getInstance().unregister(this);
        disposables.dispose();
        super.onDestroy();
    }

    @Subscriber
    public void updateLoginUI(UserBean user) {
        // A null user or empty uid opens the login dispatch screen; the VIP slot is re-evaluated
        // either way.
        if (user == null || TextUtils.isEmpty(user.getUid())) {
            DravozaController.startActivity("net.dravoza.app.login.gui.DispatchLoginActivity");
        }
        replaceVipTab();
    }

    /**
     * Receives events tagged "exit_app"; it starts the named main activity, finishes this one and
     * exits the app.
     */
    @Subscriber(tag = "exit_app")
    public void exitApp(String tag) {
        DravozaController.startActivity("net.dravoza.business.mainTab.gui.MainActivity");
        finish();
        AppManager.exit();
    }
}
