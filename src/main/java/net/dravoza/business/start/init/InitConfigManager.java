/*
 * Fetches the app's startup configuration from the network and broadcasts the result through a
 * BehaviorProcessor. getInstance lazily creates one shared manager. startConfig begins a request
 * unless one is still subscribed or an earlier one succeeded. A response with code "1000" stores
 * and preloads the full-screen ads, saves the environment and emits the bean. It then registers
 * the version-update callbacks, schedules a version check and may send startup statistics. Any
 * other response emits an InitBean marked not initialized.
 */
package net.dravoza.business.start.init;

import com.base.app.AppEngine;
import com.base.app.DataCache;
import com.base.app.MapBean;
import com.base.app.MyAsyncTask;
import com.base.app.Prefs;
import com.base.ib.callback.BaseCallback;
import com.base.ib.statist.StatistSender;
import com.base.ib.statist.StatistSettings;
import com.base.app.utils.AppUtils;
import com.base.ib.version.manager.JPUpdateVersionManager;

import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;
import io.reactivex.Maybe;
import io.reactivex.processors.BehaviorProcessor;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import net.dravoza.app.common.HGRxDataHelper;
import net.dravoza.app.login.account.UserStorage;
import net.dravoza.app.start.AppManager;
import net.dravoza.business.api.ApiUrls;
import net.dravoza.business.start.model.InitConfigModel;
import net.dravoza.business.start.model.bean.InitBean;
import net.dravoza.business.start.version.VersionChecker;

import rx.Subscription;
import rx.functions.Action1;
import rx.functions.Func1;

public class InitConfigManager {
    private static InitConfigManager instance;
    private boolean isInitSuccess;
    private InitBean initBean;
    private Subscription initSubscription;

    public static InitConfigManager getInstance() {
        if (instance == null) {
            instance = new InitConfigManager();
        }
        return instance;
    }

    public InitConfigManager() {
        // Starts from the bean cached under "initBean", or from a new empty one if nothing is
        // cached.
        initBean = (InitBean) DataCache.get("initBean");
        if (initBean == null) {
            initBean = new InitBean();
        }
        // A BehaviorProcessor replays its latest bean to each new subscriber, so subscribers that
        // arrive after the response still receive it.
        behaviorProcessor = BehaviorProcessor.create();
    }

    private BehaviorProcessor<InitBean> behaviorProcessor;

    public BehaviorProcessor<InitBean> getBehaviorProcessor() {
        return behaviorProcessor;
    }

    public void startConfig() {
        // A request that is still subscribed is not duplicated. Otherwise a new one starts unless
        // isInitSuccess is already set.
        if (initSubscription == null || initSubscription.isUnsubscribed()) {

            if (isInitSuccess) {
                return;
            }

            initSubscription = InitConfigModel.getInitConfigDataDataNet()
                    .onErrorReturn(new Func1<Throwable, MapBean>() {
                        @Override
                        public MapBean call(Throwable throwable) {
                            // Network errors become an empty MapBean, so the subscriber below
                            // still runs and takes the failure branch unless that bean reports
                            // code "1000".
                            throwable.printStackTrace();
                            return new MapBean();
                        }
                    })
                    .compose(HGRxDataHelper.applySchedulers())
                    .subscribe(new Action1<MapBean>() {
                        @Override
                        public void call(MapBean mapBean) {
                            // Only code "1000" counts as success. The data bean is marked
                            // initialized and emitted, and doAfterInit runs after that.
                            if ("1000".equals(mapBean.getCode())) {
                                InitBean initBean = (InitBean) mapBean.getOfType("data");
                                initBean.setInit(true);
                                DataCache.put("fullAdsBean", initBean.getFull_ads());
                                FullAdPreloader.preDownloadFullAd(initBean.getFull_ads());//预下载图片
                                Prefs.putString("environment", initBean.getEnvironment());
                                behaviorProcessor.onNext(initBean);
                                doAfterInit();
                            } else {
                                //初始化失败
                                InitBean initBean = new InitBean();
                                // Failure emits a fresh bean with init false so that waiting
                                // subscribers can react. isInitSuccess stays false, so a later
                                // startConfig call can retry.
                                initBean.setInit(false);
                                behaviorProcessor.onNext(initBean);
                            }
                        }
                    });
        }
    }

    /**
     * 初始化成功后的操作
     */
    private void doAfterInit() {
        AppEngine.setInitialized(true);
        // Once this flag is set, later startConfig calls return without making a request.
        isInitSuccess = true;

        if(UserStorage.getInstance(AppEngine.getApplication()).isLogin()){

        }

        //增加网络请求给检测版本更新模块
        JPUpdateVersionManager.getManager().registUpdateVerisonInterface(new JPUpdateVersionManager.UpdateVersionInterface() {

            @Override
            public String getCheckUpdateUrl() {
                // These callbacks give the update module its URL, request parameters, APK path and
                // exit actions.
                return ApiUrls.getURL("setting/vercheck");
            }

            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("app_version", AppUtils.getVersionName());
                // version_code becomes a string by concatenation; for example, 42 becomes "42".
                params.put("version_code", AppUtils.getVersionCode() + "");
                params.put("platform", "Android");
                params.put("utm", AppUtils.getChannel());//*渠道标识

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

            @Override
            public void TMUpdate() {
            }

            @Override
            public boolean isExecuteExternalVersionCheckRequest() {
                // Reports that an external request is used; executeExternalVersionCheckRequest
                // builds that request from getCheckUpdateUrl and getParams.
                return true;
            }

            @Override
            public MyAsyncTask executeExternalVersionCheckRequest(BaseCallback callBack) {
                return VersionChecker.requestVersionCheck(callBack, getCheckUpdateUrl(), getParams());
            }
        });


        // Checks for a new version five seconds after a successful init; delay runs on RxJava's
        // computation scheduler by default.
        Maybe.just(1).delay(5, TimeUnit.SECONDS).subscribe(new Consumer<Integer>() {
            @Override
            public void accept(@NonNull Integer integer) throws Exception {
                JPUpdateVersionManager.getManager().checkVersion();
            }
        });

        //发送启动数据统计
        if(StatistSettings.getInstance(AppEngine.getApplication()).getPolicy_type() != 0){
            // Startup statistics are sent only when the statistics policy type is non-zero.
            StatistSender.getInstance().send();
        }

    }
}
