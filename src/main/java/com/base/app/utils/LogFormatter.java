package com.base.app.utils;

import com.elvishew.xlog.printer.file.naming.DateFileNameGenerator;

/**
 * 日志文件命名: 按日期分文件
 */
public class LogFormatter extends DateFileNameGenerator {
}
