/*
 * Builds API URLs by adding a relative path to a fixed base address.
 */
package com.base.app.utils;

/**
 * 库内接口地址: 相对路径拼到商城接口域名上
 */
public class ApiUrls {
    private static final String HEADER = "https://api.mall.example/";

    public static String getURL(String path) {
        return HEADER + path;
    }
}
