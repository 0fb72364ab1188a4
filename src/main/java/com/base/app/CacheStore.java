package com.base.app;

/**
 * DataCache的别名, 同一份缓存
 */
public class CacheStore extends DataCache {
}
