/*
 * Runs app start-up configuration. Two server requests are zipped into one result, whose data
 * updates user level, cart, payment expiry and statistics policy; that result is cached under
 * "initBean" and pushed to listeners through a BehaviorProcessor. Only a successful combined
 * result leads to doAfterInit, which does the follow-up work: user info, favourites and the VIP
 * notice for logged-in users, a delayed version check, ad loading with full-screen pre-download,
 * cleanup of old exposure records and the statistics sender. Callers share one instance from
 * getInstance and call startConfig.
 */
package net.dravoza.app.start.manager;

import android.database.sqlite.SQLiteFullException;
import android.text.TextUtils;

import com.base.app.AppEngine;
import com.base.app.AppCache;
import com.base.app.MapBean;
import com.base.app.MyAsyncTask;
import com.base.app.Prefs;
import com.base.ib.callback.BaseCallback;
import com.base.ib.statist.StatistSettings;
import com.base.ib.statist.StatistSender;
import com.base.ib.statist.db.StatistDao;
import com.base.app.utils.DateUtils;
import com.base.app.utils.AppUtils;
import com.base.ib.version.manager.JPUpdateVersionManager;

import io.reactivex.Observable;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;
import io.reactivex.processors.BehaviorProcessor;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import net.dravoza.app.common.HGRxDataHelper;
import net.dravoza.app.constant.HGUrl;
import net.dravoza.app.favorites.presenter.FavorIdCache;
import net.dravoza.app.login.account.LoginManager;
import net.dravoza.app.login.account.UserStorage;
import net.dravoza.app.login.api.LoginApi;
import net.dravoza.app.login.bean.UserBean;
import net.dravoza.app.pay.support.PayPrefs;
import net.dravoza.app.shoppingcart.controller.CartManager;
import net.dravoza.app.start.AppManager;
import net.dravoza.app.start.modle.AdsListData;
import net.dravoza.app.start.modle.AppInitConfigData;
import net.dravoza.app.start.modle.SettingInitConfigData;
import net.dravoza.app.start.modle.bean.AdsBean;
import net.dravoza.app.start.modle.bean.InitBean;
import net.dravoza.app.start.modle.bean.SettingInitBean;
import net.dravoza.app.start.version.VersionCheckManager;
import net.dravoza.app.vip.gui.VipDialogActivity;
import net.dravoza.app.vip.model.NoticeModel;
import net.dravoza.app.vip.model.bean.VipNoticeBean;

import rx.Subscription;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.functions.Func2;
import rx.schedulers.Schedulers;

/***
 * 封装配置请求
 */

public class StartManager {

    /**
     * Lazily created shared instance returned by getInstance.
     */
    private static StartManager manager;

    public static StartManager getInstance() {
        if (manager == null) {
            manager = new StartManager();
        }
        return manager;
    }

    public Subscription getInitSubscription() {
        return initSubscription;
    }

    public BehaviorProcessor<InitBean> getBehaviorProcessor() {
        return behaviorProcessor;
    }

    /**
     * Created in the constructor. Listeners receive the latest InitBean even if they subscribe
     * after it was emitted, including the bean flagged init=false on failure.
     */
    private BehaviorProcessor<InitBean> behaviorProcessor;

    /**
     * Kept so startConfig can tell whether a request pair is still running.
     */
    private Subscription initSubscription;

    public InitBean getInitBean() {
        return initBean;
    }

    /**
     * Starts from the copy cached by an earlier successful start-up, so getInitBean has data
     * before the network answers. The constructor falls back to an empty InitBean.
     */
    private InitBean initBean = (InitBean) AppCache.get("initBean");

    public StartManager() {
        if (initBean == null) {
            initBean = new InitBean();
        }
        behaviorProcessor = BehaviorProcessor.create();
    }

    /**
     * Set only in doAfterInit; once true, startConfig does nothing.
     */
    private boolean isInitSuccess;

    /**
     *  请求初始化相关信息
     */
    public void startConfig() {

        // A new request pair starts only when none is running and start-up has not yet succeeded,
        // so repeated calls do not duplicate the requests.
        if ((initSubscription == null || initSubscription.isUnsubscribed()) && !isInitSuccess) {
            initSubscription = rx.Observable.zip(
                    AppInitConfigData.getInitConfigDataDataNet().onErrorReturn(new Func1<Throwable, MapBean>() {
                        @Override
                        public MapBean call(Throwable throwable) {
                            throwable.printStackTrace();
                            return new MapBean();
                        }
                    }).compose(HGRxDataHelper.applySchedulers()), SettingInitConfigData.getSettingInitConfigDataNet().onErrorReturn(new Func1<Throwable, MapBean>() {
                        @Override
                        public MapBean call(Throwable throwable) {
                            throwable.printStackTrace();
                            return new MapBean();
                        }
                    }).compose(HGRxDataHelper.applySchedulers()),
                    new Func2<MapBean, MapBean, MapBean>() {
                        @Override
                        public MapBean call(MapBean mapBean, MapBean mapBean2) {
                            // If the settings call answered "1000", its SettingInitBean is
                            // attached to the app-init result and that result's code decides.
                            // Otherwise the settings result is passed on and its non-"1000" code
                            // fails start-up. So success needs both codes to be "1000".
                            if (mapBean2.getCode().equals("1000")) {
                                mapBean.put("SettingInitBean", (SettingInitBean) mapBean2.getOfType("data"));
                                return mapBean;
                            }
                            return mapBean2;
                        }
                    })
                    .subscribe(new Action1<MapBean>() {
                        @Override
                        public void call(MapBean mapBean) {
                            if ("1000".equals(mapBean.getCode())) {
                                SettingInitBean settingInitBean = (SettingInitBean) mapBean.getOfType("SettingInitBean");
                                // The settings part can be absent; user level, VIP expiry, cart,
                                // environment and the new-user flag then keep their old values.
                                if (settingInitBean != null) {
                                    UserStorage.getInstance(AppEngine.getApplication()).setUser_level(settingInitBean.getUser().getUser_level());
                                    UserStorage.getInstance(AppEngine.getApplication()).setVip_expired(settingInitBean.getUser().getVip_expired());
                                    LoginManager.getInstance().updateUserLevel(settingInitBean.getUser().getUser_level(), settingInitBean.getUser().getVip_expired(),settingInitBean.getUser().getIs_try());
                                    CartManager.getInstance().setCart(settingInitBean.getCart());
                                    Prefs.putString("environment", settingInitBean.getEnvironment());
                                    Prefs.putInt("is_new_user", settingInitBean.getUser().getIs_new_user());
                                }
                                // Replaces the field with the InitBean that AppInitConfigData
                                // parsed from the app-init reply, and caches it for the next
                                // launch's constructor.
                                initBean = (InitBean) mapBean.getOfType("data");
                                String expiretime = initBean.getConfig().getOrderExpire().getExpiretime();
                                PayPrefs.getInstance(AppEngine.getApplication()).setExpiretime(expiretime);
                                AppCache.put("initBean", initBean);
                                if (initBean.getConfig().getPolicy() != null) {
                                    // Stored before doAfterInit, which reads the policy type to
                                    // decide whether to start the statistics sender.
                                    StatistSettings.getInstance(AppEngine.getApplication()).setPolicy(initBean.getConfig().getPolicy());
                                }
                                behaviorProcessor.onNext(initBean);
                                doAfterInit();
                            } else {
                                // A local bean flagged as not initialised is emitted, while the
                                // field and the cache keep the earlier config. isInitSuccess stays
                                // false, so startConfig can run again.
                                InitBean initBean = new InitBean();
                                initBean.setInit(false);
                                behaviorProcessor.onNext(initBean);
                            }
                        }
                    });
        }
    }

    /**
     * 初始化完成之后，才需要请求或者处理的内容
     */
    private void doAfterInit() {
        // Success is recorded first, so any startConfig call from here on is ignored.
        AppEngine.setInitialized(true);
        isInitSuccess = true;
        //1. 请求用户信息
        if (UserStorage.getInstance(AppEngine.getApplication()).isLogin()) {
            //获取收藏宝贝ID集合
            FavorIdCache.getInstance().fetchGoodsIds();
            //获取用户信息
            LoginApi.fetchUserInfo().compose(HGRxDataHelper.<MapBean>applySchedulers()).subscribe(new Action1<MapBean>() {
                @Override
                public void call(MapBean mapBean) {
                    if ("1000".equals(mapBean.getCode())) {
                        UserBean ub = (UserBean) mapBean.getOfType("userinfo");
                        if (ub != null) {
                            LoginManager.getInstance().onLoginSuccess(ub, 2);
                        }
                    } else {
                        //如果获取用户信息失败，则应该退出登录
                        UserStorage.getInstance(AppEngine.getApplication()).clear2();
                    }
                }
            });
            //2.请求NoticeList
            NoticeModel.getNoticeList().delay(3, TimeUnit.SECONDS).filter(new Func1<MapBean, Boolean>() {
                @Override
                public Boolean call(MapBean mapBean) {
                    // The notice arrives 3 seconds after init and passes only while the per-user
                    // pref "VIPNoticeData"+uid is 0. For example, uid 42 reads "VIPNoticeData42".
                    return Prefs.getInt("VIPNoticeData" + UserStorage.getInstance(AppEngine.getApplication()).getUid(), 0) == 0 ? true : false;
                }
            }).compose(HGRxDataHelper.<MapBean>applySchedulers()).subscribe(new Action1<MapBean>() {
                @Override
                public void call(MapBean mapBean) {
                    if ("1000".equals(mapBean.getCode())) {
                        VipNoticeBean vipNoticeBean = (VipNoticeBean) mapBean.getOfType("data");
                        if (!TextUtils.isEmpty(vipNoticeBean.getOpen_vip().getContent())) {
                            VipDialogActivity.start(vipNoticeBean);
                            // Set to 1 only after a dialog with non-empty content was shown, so an
                            // empty notice does not use up the one-time display for that uid.
                            Prefs.putInt("VIPNoticeData" + UserStorage.getInstance(AppEngine.getApplication()).getUid(), 1);
                        }
                    }
                }
            });
        }
        //3. 检查版本更新
        JPUpdateVersionManager.getManager().registUpdateVerisonInterface(new JPUpdateVersionManager.UpdateVersionInterface() {
            @Override
            public void TMUpdate() {

            }

            @Override
            public boolean isExecuteExternalVersionCheckRequest() {
                // Answers true, pointing the update manager to the request built below from
                // getCheckUpdateUrl and getParams.
                return true;
            }

            @Override
            public MyAsyncTask executeExternalVersionCheckRequest(BaseCallback task) {
                return VersionCheckManager.requestVersionCheck(task, this.getCheckUpdateUrl(), this.getParams());
            }

            @Override
            public String getCheckUpdateUrl() {
                return HGUrl.getURL("setting/vercheck");
            }

            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("app_version", AppUtils.getVersionName());
                params.put("version_code", AppUtils.getVersionCode() + "");
                params.put("platform", "Android");
                params.put("utm", AppUtils.getChannel());
                return params;
            }

            @Override
            public String getApkPath() {
                return AppManager.getApkPath();
            }

            @Override
            public void forceExit() {
                AppManager.forceExit();
            }

            @Override
            public void exit() {
                AppManager.exit();
            }
        });

        // Registration above comes first, so the interface is in place when checkVersion runs 5
        // seconds later on this RxJava 2 timer.
        Observable.just(1).delay(5, TimeUnit.SECONDS).subscribe(new Consumer<Integer>() {
            @Override
            public void accept(@NonNull Integer integer) throws Exception {
                JPUpdateVersionManager.getManager().checkVersion();
            }
        });
        //4. 请求广告列表
        AdsListData.getAdsListDataNet().compose(HGRxDataHelper.<MapBean>applySchedulers())
                .observeOn(Schedulers.io())
                .subscribe(new Action1<MapBean>() {
                    @Override
                    public void call(MapBean mapBean) {
                        // observeOn(Schedulers.io()) after applySchedulers moves this callback to
                        // an IO thread, so the downloads in preDownloadFullAd run off the main
                        // thread.
                        if ("1000".equals(mapBean.getCode())) {
                            AdsBean adsBean = (AdsBean) mapBean.getOfType("data");
                            // Both lists are cached for later readers before the full-screen files
                            // are pre-downloaded.
                            AppCache.put("fullAdsBean", adsBean.getFull_ads());
                            AppCache.put("popAdsBean", adsBean.getPopup_ads());
                            FullAdsManager.preDownloadFullAd(adsBean.getFull_ads());
                        }
                    }
                });
        //5. 删除数据库中曝光的数据
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The cutoff in milliseconds is server time minus gctime minutes. For example,
                // gctime 30 gives 30 × 60000 = 1,800,000 ms before now; the L suffix keeps the
                // product in long arithmetic.
                long time = DateUtils.getServerTime() - StatistSettings.getInstance(AppEngine.getApplication()).getPolicy_exposure_gctime() * 60000L;
                try {
                    // Runs on its own thread so the delete does not hold up init. A full database
                    // (SQLiteFullException) is ignored and the records stay.
                    StatistDao.getInstance().deleteBefore(time);
                } catch (SQLiteFullException e) {
                }
            }
        }).start();
        // Policy type 0 leaves the sender stopped. When the config carried a policy, the value is
        // the one stored in startConfig just before this method ran.
        if (StatistSettings.getInstance(AppEngine.getApplication()).getPolicy_type() != 0) {
            StatistSender.getInstance().start();
        }

    }

}
