/*
 * Application entry point that sets up shared state in a fixed order: it registers itself with
 * AppEngine, sets the build constants in AppConfig, starts logging and, in debug only, Stetho. It
 * then runs AppManager and statistics setup only for process types 0 and 1. StatistAgent is marked
 * ready in every process, after any setup has run.
 */
package net.dravoza.app.start;

import android.support.multidex.MultiDexApplication;

import com.base.app.AppEngine;
import com.base.app.AppLog;
import com.base.ib.config.AppConfig;
import com.base.ib.statist.StatistAgent;
import com.base.app.utils.LogFormatter;
import com.base.app.utils.LogConfig;
import com.base.app.utils.LogPrinter;
import com.base.app.utils.ProcessUtils;
import com.facebook.stetho.Stetho;
import com.squareup.leakcanary.LeakCanary;

public class DravozaApp extends MultiDexApplication {
    @Override
    public void onCreate() {
        super.onCreate();
        // Must come first, because AppManager's static block reads the Application from AppEngine
        // when the class first loads.
        AppEngine.setApplication(this);

        // 初始化buildConfig 常量
        initBuildCons();

        //初始化Xlog库
        AppLog .DEBUG = com.base.ib.config.AppConfig.DEBUG;
        // Runs after initBuildCons, so AppLog.DEBUG above takes the value that initBuildCons just
        // set.
        AppLog.init(true, new LogFormatter(), new LogPrinter(), LogConfig.of("xlog"));

        if (AppConfig.DEBUG){
            Stetho.initializeWithDefaults(this);
        }

        int curProcess = ProcessUtils.getProcessType(this);
        AppLog.info("DravozaApp","onCreate# curProcess="+curProcess);
        // Only types 0 and 1 run init, and they differ only in the once-a-day flag passed to crash
        // reporting. Any other process type skips init entirely.
        switch (curProcess){
            case 0:
                init(false);
                break;
            case 1:
                init(true);
                break;
        }

        // Runs for every process type, including those that skipped init.
        StatistAgent.getInstance().setReady(true);
    }

    private void init(boolean isOnceADay){
        // Crash reporting starts before AppManager.onCreate, so it is being set up while the rest
        // of startup runs.
        AppManager.initBugly(isOnceADay);
        AppManager.onCreate();
        StatistAgent.getInstance().init(this);
        if (AppConfig.DEBUG){
            // Keeps LeakCanary from installing itself inside its own analyzer process.
            if (!LeakCanary.isInAnalyzerProcess(this)){
                LeakCanary.install(this);
            }
        }
    }

    /**
     * 初始化构造
     */
    private void initBuildCons() {
        //获取当前版本是debug还是release
         AppConfig.DEBUG = !"release".equals("release");
         AppConfig.VERSION_CODE = 2000;
         AppConfig.VERSION_NAME = "2.0.0";
         AppConfig.FLAVOR = "huiguoDefult000000";
         AppConfig.APPLICATION_ID = "net.dravoza.business";
    }


}
