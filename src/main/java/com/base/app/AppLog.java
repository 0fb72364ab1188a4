package com.base.app;

import android.text.TextUtils;

import com.elvishew.xlog.d.a.a.c;
import com.elvishew.xlog.d.a.b.b;

/**
 * 日志工具类
 */

public class AppLog {

    public static String TAG = "JPLog";
    public static boolean DEBUG = false;

    public static void init(boolean release, b fileNameGenerator, com.elvishew.xlog.a.b backupStrategy, String logPath) {
        try {
            if (release) {
                com.elvishew.xlog.e.b(new com.elvishew.xlog.a_2.a()
                        .mq()
                        .mn()
                        .ms());
            } else {
                com.elvishew.xlog.d.a.a_2 filePrinter = new com.elvishew.xlog.d.a.a_2.a(logPath)
                        .a(fileNameGenerator)
                        .a(new c())
                        .a(backupStrategy)
                        .mK();
                com.elvishew.xlog.e.a(new com.elvishew.xlog.a_2.a()
                        .bC(6)
                        .mp()
                        .ms(), filePrinter);
            }
            AppLog.errorAlways(TAG, "XLog init");
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void info(String tag, String msg) {
        if (DEBUG) {
            if (TextUtils.isEmpty(tag)) {
                tag = TAG;
            }
            com.elvishew.xlog.e.bE(tag).i(msg);
        }
    }

    public static void error(String tag, String msg) {
        if (DEBUG) {
            if (TextUtils.isEmpty(tag)) {
                tag = TAG;
            }
            com.elvishew.xlog.e.bE(tag).e(msg);
        } else {
            AppLog.errorAlways(tag, msg);
        }
    }

    public static void verbose(String tag, String msg) {
        if (DEBUG) {
            if (TextUtils.isEmpty(tag)) {
                tag = TAG;
            }
            com.elvishew.xlog.e.bE(tag).bD(msg);
        }
    }

    public static void error(String tag, String msg, Throwable throwable) {
        if (DEBUG) {
            if (TextUtils.isEmpty(tag)) {
                tag = TAG;
            }
            com.elvishew.xlog.e.bE(tag).e(msg, throwable);
        }
    }

    public static void debug(String tag, String msg) {
        if (DEBUG) {
            if (TextUtils.isEmpty(tag)) {
                tag = TAG;
            }
            com.elvishew.xlog.e.bE(tag).d(msg);
        }
    }

    public static void warn(String tag, String msg) {
        if (DEBUG) {
            if (TextUtils.isEmpty(tag)) {
                tag = TAG;
            }
            com.elvishew.xlog.e.bE(tag).w(msg);
        }
    }

    public static void errorAlways(String tag, String msg) {
        if (TextUtils.isEmpty(tag)) {
            tag = TAG;
        }
        com.elvishew.xlog.e.bE(tag).e(msg);
    }
}
