/*
 * Hosts the seller app's three bottom tabs and holds them back until startup configuration reports
 * success. onCreate wires the views, disables the tab bar, listens for message counts, then defers
 * loadConfig. Failed config emissions show a reload overlay, and a successful one builds the tab
 * fragments and replays the launch intent. onTabSelected swaps fragments by hiding the current one
 * and adding or showing the target, with selectedPosition as the shared record of what is visible.
 * Event-bus subscribers react to login changes, exit and logout, and they are registered in
 * onCreate and unregistered in onDestroy.
 */
package net.dravoza.business.mainTab.gui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;

import com.base.app.utils.AppUtils;
import com.base.app.LoginEventBus;
import com.base.app.Prefs;
import com.base.ib.rxHelper.RxActivity;
import com.base.ib.rxLifecycleHelper.ActivityEvent;
import com.base.app.utils.ToastUtils;
import com.base.ib.view.ContentLayout;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;

import net.dravoza.business.R;
import net.dravoza.business.common.Router;
import net.dravoza.business.login.model.bean.SellerInfo;
import net.dravoza.business.mainTab.view.BottomItemView;
import net.dravoza.business.mainTab.view.BottomTabView;
import net.dravoza.business.message.gui.MessageListFragment;
import net.dravoza.business.message.voice.VoiceHolder;
import net.dravoza.business.setting.gui.MineFragment;
import net.dravoza.business.start.AppManager;
import net.dravoza.business.start.init.InitConfigManager;
import net.dravoza.business.start.model.bean.InitBean;

import org.simple.eventbus.Subscriber;

import rx.functions.Action1;

public class MainActivity extends RxActivity
        implements BottomTabView.TabSelectListener {
    private BottomTabView bottomTabView;
    private FragmentManager fragmentManager;
    private String tabTag = "page_tab";
    /**
     * Keyed by tab position 0 to 2 and empty until config succeeds; because onTabSelected bounds
     * positions by its size, every selection made before then is ignored.
     */
    private SparseArray<Fragment> fragments;
    private Handler mHandler;
    /**
     * 记录用户首次点击返回键的时间
     */
    private long lastBackPressedTime;
    private ContentLayout contentLayout;
    /**
     * Kept so onDestroy can dispose the config stream.
     */
    private Disposable configSubscription;

    private void initHandler() {
        mHandler = new Handler();
    }

    @Override
    public void onBackPressed() {
        // 如果onKeyDown中不拦截返回键事件，则会调用onBackPressed()方法
        //这里简单处理为2秒内连续按两次返回键退出程序，判断两次按键的时间间隔是否小于2秒
        if ((System.currentTimeMillis() - lastBackPressedTime) > 2 * 1000) {
            ToastUtils.showShortToast("再按一次退出应用");
            lastBackPressedTime = System.currentTimeMillis();
        } else {
            super.onBackPressed();
            AppManager.exit();
        }
    }

    /**
     * 不保存实例状态
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // handleIntent first forwards a target_intent or selects the "position" extra, and then a
        // non-empty "tab" extra overrides that choice.
        handleIntent(intent);
        selectTabFromIntent(intent);
    }

    /**
     * Maps "1", "2" and "3" to positions 0, 1 and 2; any other non-empty value selects 0, and a
     * missing or empty extra changes nothing.
     */
    private void selectTabFromIntent(Intent intent) {
        if (bottomTabView != null) {
            String tab = intent.getStringExtra("tab");
            int selectTab = 0;
            if (!TextUtils.isEmpty(tab)) {
                if (tab.equals("1")) {
                    selectTab = 0;
                } else if (tab.equals("2")) {
                    selectTab = 1;
                } else if (tab.equals("3")) {
                    selectTab = 2;
                }
                bottomTabView.setSelectPosition(selectTab);
                onTabSelected(selectTab);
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
        // The tab bar stays disabled until loadConfig's subscriber receives an initialized config.
        bottomTabView.setEnabled(false);
        fragmentManager = getSupportFragmentManager();
        fragments = new SparseArray<>();
        // the red count of the messages shows on the messages tab
        VoiceHolder.getInstance().getQueue().toObservable(Integer.class)
                .compose(this.<Integer>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Action1<Integer>() {
                    @Override
                    public void call(Integer count) {
                        showMessageCount(count);
                    }
                });
        // Two nested posts put loadConfig behind the messages already queued on the main thread,
        // so config loading starts after the activity's initial setup work.
        getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                initHandler();
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        loadConfig();
                    }
                });
            }
        });
    }

    private void loadConfig() {
        // Config is started before subscribing, and results are observed on the main thread
        // because both callbacks touch views.
        InitConfigManager.getInstance().startConfig();
        configSubscription = InitConfigManager.getInstance()
                .getBehaviorProcessor()
                .observeOn(AndroidSchedulers.mainThread())
                .filter(new Predicate<InitBean>() {
                    @Override
                    public boolean test(@NonNull InitBean initBean) throws Exception {
                        // An uninitialized result puts the overlay on layer 4 with a reload action
                        // that restarts config and returns to layer 0; returning false keeps such
                        // results away from the subscriber.
                        if (!initBean.isInit()) {
                            contentLayout.setVisibility(View.VISIBLE);
                            contentLayout.setViewLayer(4);
                            contentLayout.setOnReloadListener(new ContentLayout.ContentLayoutListener() {
                                @Override
                                public void onReload() {
                                    InitConfigManager.getInstance().startConfig();
                                    contentLayout.setViewLayer(0);
                                }
                            });
                            return false;
                        } else {
                            return true;
                        }
                    }
                })
                .subscribe(new Consumer<InitBean>() {
                    @Override
                    public void accept(@NonNull InitBean initBean) throws Exception {
                        // The order matters: fragments must exist before the saved count is shown
                        // and before the launch intent selects a tab, since onTabSelected ignores
                        // positions past the fragment count.
                        contentLayout.setVisibility(View.GONE);
                        bottomTabView.setEnabled(true);
                        initFragments();
                        // The saved count defaults to 0 when nothing is stored.
                        showMessageCount(Prefs.getInt("MESSAGE_RED_COUNT", 0));
                        handleIntent(getIntent());
                    }
                });

    }

    private void showMessageCount(int count) {
        // Child index 1 is taken as the messages tab, matching fragment position 1, and it is cast
        // to BottomItemView.
        View tab = bottomTabView.getLinearLayout().getChildAt(1);
        if (tab != null) {
            ((BottomItemView) tab).setNumberInfo(count);
        }
    }

    private void handleIntent(Intent intent) {
        if (intent != null) {
            Intent targetIntent = intent.getParcelableExtra("target_intent");
            // A forwarded target intent leaves the current tab unchanged.
            if (targetIntent != null) {
                Router.startActivity(targetIntent);
            } else {
                // The same "position" extra is parsed twice, once for the tab bar and once for the
                // fragment switch.
                bottomTabView.setSelectPosition(AppUtils.parseInt(intent.getStringExtra("position")));
                onTabSelected(AppUtils.parseInt(intent.getStringExtra("position")));
            }
        }
    }

    /**
     * -1 means no fragment has been shown yet.
     */
    int selectedPosition = -1;

    private void initFragments() {
        if (fragments.size() == 0) {
            fragments.put(0, new MainTabFragment());
            fragments.put(1, new MessageListFragment());
            fragments.put(2, new MineFragment());
            // Falls back to tab 0 when no tab has been shown yet.
            onTabSelected(selectedPosition == -1 ? 0 : selectedPosition);
        }
    }

    @Override
    public void onTabSelected(int newPosition) {
        // Re-selecting the visible tab does nothing. With three fragments, position 3 or higher is
        // ignored, and before initialization every position is ignored.
        if (selectedPosition != newPosition && newPosition < fragments.size()) {
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            if (selectedPosition != -1)//隐藏当前页面
            {
                Fragment currentFragment = fragments.get(selectedPosition);
                fragmentTransaction.hide(currentFragment);
                // Hide and show do not change the user-visible hint, so it is set by hand to tell
                // each fragment whether it is on screen.
                currentFragment.setUserVisibleHint(false);
            }
            Fragment targetFragment = fragments.get(newPosition);
            try {//切换到目标页面
                if (!targetFragment.isAdded()) {
                    // The manager may already hold a fragment under the same tag that is not this
                    // map's instance; it is removed so each tag maps to a single fragment.
                    if (fragmentManager.findFragmentByTag(String.valueOf(newPosition)) != null) {
                        fragmentTransaction.remove(fragmentManager.findFragmentByTag(String.valueOf(newPosition)));
                    }
                    fragmentTransaction.add(R.id.main_fragment_container, targetFragment, String.valueOf(newPosition));
                } else if (targetFragment.isHidden()) {
                    fragmentTransaction.show(targetFragment);
                }
                targetFragment.setUserVisibleHint(true);
                // commitAllowingStateLoss avoids an exception when the commit happens after state
                // saving has begun.
                fragmentTransaction.commitAllowingStateLoss();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Recorded even if the transaction threw, so selectedPosition follows the request
            // rather than the screen.
            selectedPosition = newPosition;
        }
    }

    @Override
    protected void onDestroy() {
        LoginEventBus.getInstance().unregister(this);
        if (configSubscription != null)
            configSubscription.dispose();
        super.onDestroy();
    }

    @Subscriber
    public void updateLoginUI(SellerInfo userBean) {
        // A null user or an empty seller id sends the app to the login dispatch screen.
        if (userBean == null || TextUtils.isEmpty(userBean.getSeller_id())) {
            Router.startActivity("net.dravoza.business.login.gui.DispatchLoginActivity");
        }
    }

    @Subscriber(tag = "exit_app")
    public void exitApp(String event) {
        // Routes to this activity before finishing it and calling AppManager.exit.
        Router.startActivity("net.dravoza.business.mainTab.gui.MainActivity");
        finish();
        AppManager.exit();
    }

    @Subscriber(tag = "bsLoginOut")
    public void loginOut(String event) {
        finish();
    }
}
