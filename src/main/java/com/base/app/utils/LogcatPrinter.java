package com.base.app.utils;

/**
 * LogFormatter的别名
 */
public class LogcatPrinter extends LogFormatter {
}
