/*
 * Builds a transaction string from the type, the id and the current milliseconds, joined by
 * underscores.
 */
package com.base.app.utils;

/**
 * 微信请求的transaction: 类型_标识_时间
 */
public class WeixinUtils {

    public static String buildTransaction(String type, String id) {
        return type + "_" + id + "_" + System.currentTimeMillis();
    }
}
