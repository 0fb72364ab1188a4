/*
 * Shows or hides the order tips by writing the same sale-tips switch that AppSettings stores.
 */
package com.base.app.utils;

/**
 * 订单提示条开关, 与AppSettings的售后提示同一个设置
 */
public class OrderTipsUtils {

    public static void setTipsVisible(boolean visible) {
        AppSettings.setShowSaleTips(visible);
    }
}
