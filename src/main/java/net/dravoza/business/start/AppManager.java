/*
 * Sets up app-wide startup state and storage paths, and tears some of it down on exit. onCreate
 * first adjusts the runtime's finalizer watchdog by reflection. It then starts a background thread
 * that resolves the app directory and storage root, hands that root to the GIF loader, and starts
 * push and, in release builds, Umeng analytics. Meanwhile routing and action tables are
 * initialized on the caller's thread. The storage root lives in a static field that initFileSystem
 * rewrites whenever the DetectSdcard receiver sees a media change. initBugly starts crash
 * reporting on a thread of its own.
 */
package net.dravoza.business.start;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.base.app.AppEngine;
import com.base.app.AppLog;
import com.base.ib.config.AppConfig;
import com.base.ib.imageLoader.GifImageLoader;
import com.base.ib.imageLoader.ImageLoader;
import com.base.ib.network.NetEngine;
import com.base.app.utils.AppUtils;
import com.base.app.utils.DeviceInfo;
import com.base.app.utils.JuanpiJni;
import com.base.app.utils.TrackingData;
import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

import net.dravoza.app.common.controller.ControllerConstant;
import net.dravoza.app.common.manager.ActionManager;
import net.dravoza.app.shoppingcart.controller.CartManager;
import net.dravoza.app.webview.util.WebviewUtil;
import net.dravoza.business.common.RouterConfig;
import net.dravoza.business.message.voice.SoundPlayer;

/**
 * app管理类
 */
public class AppManager {
    /**
     * Captured once, when the class is first used, so AppEngine.setApplication must already have
     * run. BusinessApp.onCreate sets it before calling into this class.
     */
    private static Application context = AppEngine.getApplication();

    /**
     * 应用启动时调用
     */
    public static void onCreate() {
        NetEngine.setParamsProvider(null);
        fixOPPOTimeOutException();

        //后台初始化各项参数与第三方SDK
        new Thread(new Runnable() {
            // Everything in run() executes in order on the new thread, while the three init calls
            // after start() proceed concurrently on the caller's thread.
            @Override
            public void run() {
                JuanpiJni.init();
                AppUtils.getChannel();
                // Must come before the GIF cache setup below, because it fills AppFileSystemDir on
                // this same thread; skipping it would leave that field unset.
                initParams();

                //###start JPush###
                JPushInterface.setDebugMode(AppConfig.DEBUG);
                JPushInterface.init(AppEngine.getApplication());
                //####end JPush####

                if (!AppConfig.DEBUG) {
                    //友盟统计初始化
                    UMConfigure.init(AppEngine.getApplication(), "YOUR_UMENG_APP_KEY", AppUtils.getChannel(), 1, "");
                    // This block runs only when AppConfig.DEBUG is false, so debug builds never
                    // initialize Umeng statistics.
                    UMConfigure.setEncryptEnabled(true);//开启加密
                    MobclickAgent.setScenarioType(AppEngine.getApplication(), MobclickAgent.EScenarioType.E_DUM_NORMAL);//设置普通业务类型
                }
                // If initFileSystem hit an exception, AppFileSystemDir keeps its earlier value
                // here.
                GifImageLoader.getInstance().setCacheDir(AppFileSystemDir);
                ImageLoader.getInstance().downloadFile(AppEngine.getApplication(), "");
            }
        }).start();

        // These run right after start() without waiting for the background setup to finish.
        RouterConfig.init();
        ControllerConstant.init();
        ActionManager.getInstance().init();
    }

    /**
     * Order matters: getAppDir defaults AppDir before initFileSystem builds the path from it.
     * getApkPath's result is only logged here and then discarded.
     */
    private static void initParams() {
        getApkPath();
        getAppDir();
        initFileSystem();
    }

    /**
     * 退出应用，清除数据缓存
     */
    public static void exit() {
        // The process is killed only when AppEngine reports debug mode; otherwise the app keeps
        // running after these caches and players are cleared.
        TrackingData.getInstance().clearData();
        CartManager.getInstance().destroy();
        WebviewUtil.getInstance().clearCache();

        SoundPlayer.getInstance().stopPlaying();
        SoundPlayer.getInstance().cleanup();

        if (AppEngine.isDebugMode()) {
            System.exit(0);
        }
    }

    /**
     * 获取外置文件存储根目录，已保证目录结尾带有<code>File.separator</code>
     * @return 外置文件存储根目录，无存储卡则为内置文件存储根目录
     */
    private static String AppFileSystemDir;

    /**
     * Recomputes the storage root from the current media state before returning it, so a caller
     * after a mount change gets the new location.
     */
    private static String getSafeCacheFileDir() {
        initFileSystem();
        return AppFileSystemDir;
    }

    /**
     * Mounted storage gives "<external files dir>/<AppDir>/"; otherwise the internal files dir
     * plus "/". For example, AppDir "dravoza" gives ".../files/dravoza/". If AppDir is still null,
     * that segment becomes the text "null".
     */
    private static void initFileSystem() {

        try {
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                File dir = new File(AppEngine.getApplication().getExternalFilesDir(null) + File.separator + AppDir + File.separator);
                if (!dir.exists()) {
                    // When mkdirs fails, the error is logged but the same path is still stored, so
                    // the stored directory may not exist.
                    if (!dir.mkdirs()) {
                        AppLog.error("AppManager", "外置文件存储目录创建失败");
                        AppFileSystemDir = dir.getAbsolutePath() + File.separator;
                    } else {
                        AppFileSystemDir = dir.getAbsolutePath() + File.separator;
                    }
                } else {
                    AppFileSystemDir = dir.getAbsolutePath() + File.separator;
                }
            } else {
                // Without mounted external storage, the root falls back to the app's internal
                // files directory, with no AppDir segment.
                AppFileSystemDir = context.getFilesDir().getAbsolutePath() + File.separator;
            }
        } catch (Exception ex) {
            // Any exception leaves AppFileSystemDir unchanged.
            ex.printStackTrace();
        }
    }

    /**
     * 获取下载的apk存储路径
     * @return apk存储路径
     */
    public static String getApkPath() {
        // Only builds the path string under the external cache directory; no directory is created
        // here.
        String loadApkPath = context.getExternalCacheDir() + "/dravoza/app/apk/";
        AppLog.info("AppManager", "AppManager# loadApkPath=" + loadApkPath);
        return loadApkPath;
    }

    /**
     * Public and mutable; a non-empty value set before getAppDir runs is kept instead of the
     * default.
     */
    public static String AppDir;

    /**
     * Example: AppDir null or "" becomes "dravoza", while AppDir "shop" stays "shop".
     */
    public static String getAppDir() {
        if (TextUtils.isEmpty(AppDir)) {
            AppDir = "dravoza";
        }
        AppLog.info("AppManager", "AppManager# AppDir=" + AppDir);
        return AppDir;
    }

    /**
     * 初始化bugly
     * @param isOnceADay 是否每天只记录一次用户信息
     */
    public static void initBugly(final boolean isOnceADay) {
        // Runs on a new thread so the caller isn't blocked. BusinessApp passes true for process
        // type 1 and false for type 0.
        new Thread(new Runnable() {
            @Override
            public void run() {
                CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(context);
                strategy.setRecordUserInfoOnceADay(isOnceADay);
                CrashReport.initCrashReport(context, "YOUR_BUGLY_APP_ID", AppConfig.DEBUG, strategy);
                // The channel comes from DeviceInfo.getMetaData, not from AppUtils.getChannel,
                // which the analytics setup uses.
                CrashReport.setAppChannel(context, DeviceInfo.getMetaData(DeviceInfo.CHANNEL_KEY));
            }
        }).start();
    }

    /**
     * 修复Oppo系统timeout异常
     */
    private static void fixOPPOTimeOutException() {
        //通过反射停止FinalizerWatchdogDaemon
        try {
            Field field;
            Class<?> daemonClass;
            // Finds the runtime's finalizer watchdog class and invokes the stop method declared on
            // its superclass against the static INSTANCE. Because Throwable is caught, a runtime
            // lacking these members only prints the trace.
            daemonClass = Class.forName("java.lang.Daemons$FinalizerWatchdogDaemon");
            Method method = daemonClass.getSuperclass().getDeclaredMethod("stop");
            method.setAccessible(true);
            field = daemonClass.getDeclaredField("INSTANCE");
            field.setAccessible(true);
            method.invoke(field.get(null));
        } catch (Throwable e) {
            e.printStackTrace();
        }
        try {
            // A second, independent step that sets the finalize timeout field to Long.MAX_VALUE.
            // Only the three reflective exceptions are caught here, so any other throwable
            // propagates out of onCreate.
            final Field field = Class.forName("java.lang.Daemons").getDeclaredField("MAX_FINALIZE_NANOS");
            field.setAccessible(true);
            field.set(null, Long.MAX_VALUE);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * 监听sdcard变化
     */
    public static class DetectSdcard extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Each of the five listed media actions triggers the same recompute of the storage
            // root; any other action is ignored.
            if (intent.getAction().equals(Intent.ACTION_MEDIA_MOUNTED)) {
                getSafeCacheFileDir();
            } else if (intent.getAction().equals(Intent.ACTION_MEDIA_UNMOUNTED)) {
                getSafeCacheFileDir();
            } else if (intent.getAction().equals(Intent.ACTION_MEDIA_BAD_REMOVAL)) {
                getSafeCacheFileDir();
            } else if (intent.getAction().equals(Intent.ACTION_MEDIA_SHARED)) {
                getSafeCacheFileDir();
            } else if (intent.getAction().equals(Intent.ACTION_MEDIA_UNMOUNTABLE)) {
                getSafeCacheFileDir();
            }
        }
    }
}
