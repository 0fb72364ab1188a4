package com.base.app.utils;

/**
 * LogPrinter的别名
 */
public class FilePrinter extends LogPrinter {
}
