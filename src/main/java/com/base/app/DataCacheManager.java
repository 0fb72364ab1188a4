package com.base.app;

/**
 * AppCache的别名, 同一份缓存
 */
public class DataCacheManager extends AppCache {
}
