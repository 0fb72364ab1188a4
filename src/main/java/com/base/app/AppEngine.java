/*
 * Holds process-wide static state: the Application, an initialized flag, an exit-process flag and
 * the debug switch read from AppConfig. Nothing here sets the Application, so getApplication
 * returns null until setApplication has been called.
 */
package com.base.app;

import android.app.Application;

import com.base.ib.config.AppConfig;

/**
 * 全局Application持有者
 */
public final class AppEngine {

    private static Application application;
    private static boolean initialized;
    /**
     * Raised by AppRefreshUtils just before it kills the process.
     */
    private static boolean exitProcess;

    private AppEngine() {
    }

    public static Application getApplication() {
        return application;
    }

    public static void setApplication(Application app) {
        application = app;
    }

    public static void setInitialized(boolean value) {
        initialized = value;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static boolean isExitProcess() {
        return exitProcess;
    }

    public static void setExitProcess(boolean value) {
        exitProcess = value;
    }

    public static boolean isDebugMode() {
        return AppConfig.DEBUG;
    }
}
