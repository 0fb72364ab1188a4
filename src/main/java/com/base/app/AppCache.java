/*
 * Keeps a second process-wide key-to-object map with the same get, put and delete calls as
 * DataCache, but over its own store, so the two caches never share entries.
 */
package com.base.app;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 购物页面的启动缓存(initBean、广告等); 与卖家端DataCache分开, 两边的启动在同一进程里用同样的键存不同的bean
 */
public class AppCache extends DataCache {

    private static final ConcurrentHashMap<String, Object> store = new ConcurrentHashMap<>();

    public static Object get(String key) {
        return get(store, key);
    }

    public static void put(String key, Object value) {
        put(store, key, value);
    }

    public static void delete(String key) {
        // Putting null removes the key, via DataCache's shared put helper.
        put(store, key, null);
    }
}
