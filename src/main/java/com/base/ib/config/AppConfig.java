/*
 * Holds build and runtime settings as mutable static fields whose defaults stand until other code
 * assigns them.
 */
package com.base.ib.config;

/**
 * 应用配置文件
 */
public class AppConfig {
    public static boolean DEBUG = false;
    public static int VERSION_CODE = 0;
    public static String VERSION_NAME = "";
    public static boolean DEV_MODE = false;
    public static String FLAVOR = "";
    public static String APPLICATION_ID = "";
    public static String CHANNEL_CODE = "zhe";
    public static String BUILD_TYPE = "1";
}
