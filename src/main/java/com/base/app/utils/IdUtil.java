/*
 * Normalizes a stream id by trimming whitespace and turning null into an empty string.
 */
package com.base.app.utils;

/**
 * 直播流id: 去掉空白, 空值为""
 */
public class IdUtil {

    public static String toStreamId(String id) {
        return id == null ? "" : id.trim();
    }
}
