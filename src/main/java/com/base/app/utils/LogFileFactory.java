/*
 * Adds create as another name for LogConfig.of, returning the same path.
 */
package com.base.app.utils;

/**
 * LogConfig的别名
 */
public class LogFileFactory extends LogConfig {

    public static String create(String name) {
        return of(name);
    }
}
