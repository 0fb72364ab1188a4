/*
 * Runs the app's startup and shutdown work as static calls on a class that is never instantiated.
 * DravozaApp calls initBugly and then onCreate: onCreate sets up network parameters and finalizer
 * settings on the caller's thread, then works out storage paths and starts the push, analytics and
 * image-loader libraries on a new thread. AppDir and AppFileSystemDir are shared static state:
 * getAppDir fills AppDir, and initFileSystem builds AppFileSystemDir from it. DetectSdcard
 * rebuilds AppFileSystemDir when media state changes. exit and forceExit release cached data and
 * may end the process.
 */
package net.dravoza.app.start;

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
import com.base.app.utils.DeviceInfo;
import com.base.app.utils.JuanpiJni;
import com.base.app.utils.TrackingData;
import com.base.app.utils.AppUtils;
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

/**
 * 提供常用的对外接口方法以及类变量
 */
public class AppManager {
    /**
     * Read once when the class loads, so AppEngine.setApplication must run before AppManager is
     * first used; DravozaApp.onCreate does that first.
     */
    private static final String TAG = "AppManager";
    private static Application context;

    static {
        context = AppEngine.getApplication();
    }

    // 缓存，数据库等存储的主目录名称
    public static String AppDir;

    /**
     * sdcard缓存下app所在的主目录
     */
    private static String AppFileSystemDir;

    /**
     * sdcard监听广播
     */
    private static DetectSdcard sdcardReceiver;


    /**
     * Must run after AppEngine.setApplication, because the static block and the background thread
     * both read the Application from AppEngine. The calling thread does only the quick steps; the
     * rest goes to a new thread.
     */
    public static void onCreate() {
        NetEngine.setParamsProvider(null);
        // Runs on the calling thread before any background work starts, so the finalizer settings
        // are in place early.
        fixOPPOTimeOutException();

        // A plain thread with no handle kept, so nothing can wait for or cancel it.
        // ControllerConstant.init and ActionManager init below may run before or during its work.
        new Thread(new Runnable() {
            @Override
            public void run() {

                JuanpiJni.init();
                AppUtils.getChannel();

                // Must come before the gif loader line below, because it is what fills
                // AppFileSystemDir; moving it later would give the gif cache a null directory.
                initParams();

                // 设置日志开关
                JPushInterface.setDebugMode(AppConfig.DEBUG);
                // 初始化 JPush
                JPushInterface.init(AppEngine.getApplication());

                // Analytics is set up only when AppConfig.DEBUG is false, so debug runs send no
                // analytics data.
                if (!AppConfig.DEBUG){
                    UMConfigure.init(AppEngine.getApplication(), "YOUR_UMENG_APP_KEY", AppUtils.getChannel(), UMConfigure.DEVICE_TYPE_PHONE ,"");
                    UMConfigure.setEncryptEnabled(true);
                    MobclickAgent.setScenarioType(AppEngine.getApplication(), MobclickAgent.EScenarioType.E_DUM_NORMAL);
                }

                // 设置gif磁盘缓存地址
                GifImageLoader.getInstance().setDiskCacheDir(AppFileSystemDir);

                // 设置Image磁盘缓存地址
                ImageLoader.getInstance().init(AppEngine.getApplication(), "");
            }
        }).start();

        // Runs on the calling thread right after the background thread starts, so it must not
        // depend on paths or libraries that the thread sets up.
        ControllerConstant.init();

        ActionManager.getInstance().init();
    }

    /**
     * 初始化所有的存储路径
     */
    private static void initParams() {
        // The returned apk path is not stored here; the call only logs it.
        getApkPath();
        // Must run before initFileSystem, because the external path it builds includes AppDir.
        getAppDir();
        initFileSystem();
    }

    /**
     * Always clears tracking data, the cart and the web view cache. The process is killed only
     * when AppEngine's exit flag is set; otherwise the process keeps running.
     */
    public static void exit() {
        TrackingData.getInstance().clearData();
        CartManager.getInstance().destroy();
        WebviewUtil.getInstance().clearCache();
        if (AppEngine.isExitProcess()) {
            System.exit(0);
        }
    }

    public static void forceExit() {
        // Sets the flag first, so the exit call below always ends with System.exit.
        AppEngine.setExitProcess(true);
        exit();
    }

    /**
     * SD卡插拔的监听广播
     */
    public static class DetectSdcard extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Each of the five media actions recomputes the cache path in the same way; any other
            // action is ignored.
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

    /**
     * 获取文件缓存的保存路径
     */
    private static String getSafeCacheFileDir() {
        // Recomputes the path on every call, so the value returned reflects the current media
        // state.
        initFileSystem();
        return AppFileSystemDir;
    }

    /**
     * 初始化文件系统的存储路径
     */
    private static void initFileSystem() {
        try {
            // With external storage mounted, the path is the app's external files dir plus AppDir,
            // for example ".../files/dravoza/" when AppDir is "dravoza". Otherwise it falls back
            // to internal files storage.
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                File _file = new File(AppEngine.getApplication().getExternalFilesDir(null) + File.separator + AppDir + File.separator);
                if (!_file.exists()) {
                    // Even when mkdirs fails, AppFileSystemDir is still set to the external path
                    // and only an error is logged.
                    if (!_file.mkdirs()) {
                        AppLog.error(TAG, "外置文件存储目录创建失败");
                        AppFileSystemDir = _file.getAbsolutePath() + File.separator;
                        return;
                    } else {
                        AppFileSystemDir = _file.getAbsolutePath() + File.separator;
                    }
                } else {
                    AppFileSystemDir = _file.getAbsolutePath() + File.separator;
                }
            } else {
                // Uses the context captured in the static block rather than AppEngine, and ends
                // with a separator like the external branch does.
                AppFileSystemDir = context.getFilesDir().getAbsolutePath() + File.separator;
            }
        } catch (Exception e) {
            // On any exception AppFileSystemDir keeps its previous value, which is null on the
            // first run.
            e.printStackTrace();
        }
    }


    /**
     * 获取apk的下载路径: 外部缓存目录下的 /dravoza/app/apk/
     */
    public static String getApkPath() {
        // Concatenating a File uses its toString, so the result is the external cache dir path
        // followed by "/dravoza/app/apk/".
        String loadApkPath = context.getExternalCacheDir() + "/dravoza/app/apk/";
        AppLog.info(TAG, "AppManager# loadApkPath=" + loadApkPath);
        return loadApkPath;
    }

    public static String getAppDir() {
        // Defaults to "dravoza" when unset or empty; a non-empty value set earlier is kept.
        if (TextUtils.isEmpty(AppDir)){
            AppDir = "dravoza";
        }
        AppLog.info(TAG, "AppManager# AppDir=" + AppDir);
        return AppDir;
    }


    /**
     * 异步初始化bugly
     */
    public static void initBugly(final boolean isOnceADay) {
        // Crash reporting starts on its own thread, so onCreate, which DravozaApp calls next, does
        // not wait for it.
        new Thread(new Runnable() {
            @Override
            public void run() {
                CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(context);
                strategy.setRecordUserInfoOnceADay(isOnceADay);
                // The app id is chosen by flavor name. For example, "dravozaDefult000000" contains
                // "dravoza" and selects the first id.
                CrashReport.initCrashReport(context, (AppConfig.FLAVOR.contains("dravoza")) ? "YOUR_BUGLY_APP_ID_DRAVOZA" : "YOUR_BUGLY_APP_ID_DEFAULT", AppConfig.DEBUG, strategy);
                // The channel comes from DeviceInfo, not from AppUtils.getChannel as in onCreate.
                CrashReport.setAppChannel(context, DeviceInfo.getValue(DeviceInfo.KEY_CHANNEL));
            }
        }).start();

    }

    /**
     * 停止FinalizerWatchdogDaemon, 并将MAX_FINALIZE_NANOS设为long类型最大值, 避免finalize超时异常
     */
    private static void fixOPPOTimeOutException() {
        Class<?> c;
        Method stop;
        Field field;
        // Uses reflection on the runtime's internal Daemons classes. A Throwable at any step, for
        // example a missing class on a given Android build, is printed and the method carries on
        // to the second block.
        try {
            //停止FinalizerWatchdogDaemon
            c = Class.forName("java.lang.Daemons$FinalizerWatchdogDaemon");
            stop = c.getSuperclass().getDeclaredMethod("stop");
            stop.setAccessible(true);
            field = c.getDeclaredField("INSTANCE");
            field.setAccessible(true);
            stop.invoke(field.get("null"));
        } catch (Throwable e) {
            e.printStackTrace();
        }
        //将MAX_FINALIZE_NANOS变成long类型最大值
        try {
            // Kept separate from the first try, so the timeout is raised to Long.MAX_VALUE even
            // when stopping the watchdog failed.
            c = Class.forName("java.lang.Daemons");
            field = c.getDeclaredField("MAX_FINALIZE_NANOS");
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
     * Private, so the class is used only through its static members.
     */
    private AppManager() {
    }
}
