/*
 * Process-wide in-memory map from string keys to objects; the package-private get and put helpers
 * take the map as a parameter, so a subclass with its own store keeps the same null handling.
 */
package com.base.app;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 进程内的键值对象缓存; CacheStore、MemoryCache是它的别名(AppCache另有一份), 共用同一份数据
 */
public class DataCache {

    private static final ConcurrentHashMap<String, Object> store = new ConcurrentHashMap<>();

    public static Object get(String key) {
        return get(store, key);
    }

    public static void put(String key, Object value) {
        put(store, key, value);
    }

    static Object get(ConcurrentHashMap<String, Object> store, String key) {
        // A null key yields null instead of the NullPointerException ConcurrentHashMap would
        // throw.
        return key == null ? null : store.get(key);
    }

    static void put(ConcurrentHashMap<String, Object> store, String key, Object value) {
        if (key == null) {
            return;
        }
        // ConcurrentHashMap rejects null values, so storing null means removing the key.
        if (value == null) {
            store.remove(key);
        } else {
            store.put(key, value);
        }
    }

    public static void delete(String key) {
        if (key != null) {
            store.remove(key);
        }
    }
}
