/*
 * Application entry point. It publishes itself to AppEngine, copies build constants into AppConfig
 * and sets up logging. It then runs startup work only for process types 0 and 1, and enables
 * statistics in every process. The once-a-day flag for crash reporting depends on which of those
 * two process types is starting.
 */
package net.dravoza.business.start;

import android.support.multidex.MultiDexApplication;

import com.base.app.AppEngine;
import com.base.app.AppLog;
import com.base.ib.config.AppConfig;
import com.base.ib.statist.StatistManager;
import com.base.app.utils.FilePrinter;
import com.base.app.utils.LogFileFactory;
import com.base.app.utils.LogcatPrinter;
import com.base.app.utils.ProcessUtils;

import net.dravoza.business.BuildConfig;
import net.dravoza.business.message.voice.SoundPlayer;

public class BusinessApp extends MultiDexApplication{

    @Override
    public void onCreate() {
        super.onCreate();
        // Must run first, because AppManager captures AppEngine.getApplication() into a static
        // field when it is first used.
        AppEngine.setApplication(this);
        initBuildCons();
        // AppConfig.DEBUG is read only after initBuildCons has set it from the build type.
        AppLog.DEBUG = AppConfig.DEBUG;
        AppLog.init(true, new LogcatPrinter(), new FilePrinter(), LogFileFactory.create("xlog"));
        //只在debug下初始化调试工具
        if (AppConfig.DEBUG) {
            com.facebook.stetho.Stetho.initializeWithDefaults(this);
        }
        //按进程类型初始化
        int curProcess = ProcessUtils.getProcessType(this);
        AppLog.info("BusinessApp", "onCreate# curProcess=" + curProcess);
        // Type 0 calls init(false) and type 1 calls init(true); any other value skips init, but
        // statistics are still enabled below.
        switch (curProcess) {
            case 0:
                init(false);
                break;
            case 1:
                init(true);
                break;
        }
        StatistManager.getInstance().setEnabled(true);
    }

    private void init(boolean each_day) {
        AppManager.initBugly(each_day);
        AppManager.onCreate();
        StatistManager.getInstance().init(this);


        if (AppConfig.DEBUG) {//只在debug下使用
            // Inside the leak analyzer process this returns early, so SoundPlayer is not
            // initialized there.
            if(com.squareup.leakcanary.LeakCanary.isInAnalyzerProcess(this)){
                return;
            }else{
                com.squareup.leakcanary.LeakCanary.install(this);
            }
        }
        SoundPlayer.getInstance().init(this);
    }

    /**
     * 初始化参数
     */
    private void initBuildCons() {
        // Any build type other than "release", such as "debug", counts as debug.
        AppConfig.DEBUG = !"release".equals(BuildConfig.BUILD_TYPE);
        AppConfig.VERSION_CODE = BuildConfig.VERSION_CODE;
        AppConfig.VERSION_NAME = BuildConfig.VERSION_NAME;
        AppConfig.FLAVOR = BuildConfig.FLAVOR;
        AppConfig.APPLICATION_ID =  BuildConfig.APPLICATION_ID;
    }
}
