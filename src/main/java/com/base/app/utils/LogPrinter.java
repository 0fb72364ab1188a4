package com.base.app.utils;

import com.elvishew.xlog.flattener.DefaultFlattener;

/**
 * 日志行格式: 时间|级别|标签|内容
 */
public class LogPrinter extends DefaultFlattener {
}
