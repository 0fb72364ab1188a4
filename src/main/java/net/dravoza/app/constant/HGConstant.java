/*
 * Holds app-wide constant strings, here the application name.
 */
package net.dravoza.app.constant;

/**
 * 常量设置类
 */

public class HGConstant {
    public static final String APP_NAME = "hg";// APP名称
}
