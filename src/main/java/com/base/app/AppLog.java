/*
 * Logging facade over XLog, set up once through init. Most levels write only while the static
 * DEBUG flag is true; error without a throwable falls back to errorAlways, so plain errors are
 * written in every mode. An empty or null tag is replaced by TAG.
 */
package com.base.app;

import android.text.TextUtils;

import com.elvishew.xlog.printer.file.backup.NeverBackupStrategy;
import com.elvishew.xlog.printer.file.naming.DateFileNameGenerator;

/**
 * 日志工具类
 */

public class AppLog {

    public static String TAG = "JPLog";
    public static boolean DEBUG = false;

    /**
     * The release flag picks the configuration independently of DEBUG; the other branch writes
     * through a file printer in logPath with the given name generator and the flattener passed as
     * backupStrategy, never backing files up. Failures are printed, not thrown.
     */
    public static void init(boolean release, DateFileNameGenerator fileNameGenerator, com.elvishew.xlog.flattener.DefaultFlattener backupStrategy, String logPath) {
        try {
            if (release) {
                com.elvishew.xlog.XLog.init(new com.elvishew.xlog.LogConfiguration.Builder()
                        .b()
                        .t()
                        .build());
            } else {
                com.elvishew.xlog.printer.file.FilePrinter filePrinter = new com.elvishew.xlog.printer.file.FilePrinter.Builder(logPath)
                        .fileNameGenerator(fileNameGenerator)
                        .backupStrategy(new NeverBackupStrategy())
                        .logFlattener(backupStrategy)
                        .build();
                com.elvishew.xlog.XLog.init(new com.elvishew.xlog.LogConfiguration.Builder()
                        .logLevel(6)
                        .nst()
                        .build(), filePrinter);
            }
            // Written with errorAlways so the init notice appears even when DEBUG is false.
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
            com.elvishew.xlog.XLog.tag(tag).i(msg);
        }
    }

    public static void error(String tag, String msg) {
        if (DEBUG) {
            if (TextUtils.isEmpty(tag)) {
                tag = TAG;
            }
            com.elvishew.xlog.XLog.tag(tag).e(msg);
        } else {
            // Outside DEBUG this still writes, unlike the other level methods here.
            AppLog.errorAlways(tag, msg);
        }
    }

    public static void verbose(String tag, String msg) {
        if (DEBUG) {
            if (TextUtils.isEmpty(tag)) {
                tag = TAG;
            }
            com.elvishew.xlog.XLog.tag(tag).v(msg);
        }
    }

    /**
     * Unlike the two-argument form, nothing is written when DEBUG is false, so the throwable is
     * dropped.
     */
    public static void error(String tag, String msg, Throwable throwable) {
        if (DEBUG) {
            if (TextUtils.isEmpty(tag)) {
                tag = TAG;
            }
            com.elvishew.xlog.XLog.tag(tag).e(msg, throwable);
        }
    }

    public static void debug(String tag, String msg) {
        if (DEBUG) {
            if (TextUtils.isEmpty(tag)) {
                tag = TAG;
            }
            com.elvishew.xlog.XLog.tag(tag).d(msg);
        }
    }

    public static void warn(String tag, String msg) {
        if (DEBUG) {
            if (TextUtils.isEmpty(tag)) {
                tag = TAG;
            }
            com.elvishew.xlog.XLog.tag(tag).w(msg);
        }
    }

    public static void errorAlways(String tag, String msg) {
        if (TextUtils.isEmpty(tag)) {
            tag = TAG;
        }
        com.elvishew.xlog.XLog.tag(tag).e(msg);
    }

    /**
     * i, d and e are short aliases that keep the same DEBUG rules.
     */
    public static void i(String tag, String msg) {
        info(tag, msg);
    }

    public static void d(String tag, String msg) {
        debug(tag, msg);
    }

    public static void e(String tag, String msg) {
        error(tag, msg);
    }
}
