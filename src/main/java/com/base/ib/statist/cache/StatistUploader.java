package com.base.ib.statist.cache;

/**
 * 统计上报地址; 统计只记在本地, 没有上报服务器
 */
public class StatistUploader {
    public static String statistical_url = "";
}
