/*
 * Returns the absolute path of a named log subdirectory under the app's external files dir,
 * falling back to internal storage when that is unavailable; the directory is not created here.
 */
package com.base.app.utils;

import android.content.Context;

import com.base.app.AppEngine;

import java.io.File;

/**
 * 日志目录: 应用外部文件目录(不可用时为内部目录)下的name子目录
 */
public class LogConfig {

    public static String of(String name) {
        Context context = AppEngine.getApplication();
        File base = context.getExternalFilesDir(null);
        if (base == null) {
            base = context.getFilesDir();
        }
        return new File(base, name).getAbsolutePath();
    }
}
