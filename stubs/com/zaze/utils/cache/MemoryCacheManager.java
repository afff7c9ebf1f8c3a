// Stand-in for the zaze util library's memory cache: string and byte caches in maps, dropped on low
// memory or on a trim request at TRIM_MEMORY_RUNNING_LOW or above. A missing string reads as "".
package com.zaze.utils.cache;

import android.content.ComponentCallbacks2;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MemoryCacheManager {
    private static final Map<String, String> STRING_CACHE = new ConcurrentHashMap<>();
    private static final Map<String, byte[]> BYTES_CACHE = new ConcurrentHashMap<>();

    public static String getCache(String key) {
        if (key == null) {
            return "";
        }
        String value = STRING_CACHE.get(key);
        return value == null ? "" : value;
    }

    public static void saveCache(String key, String value) {
        if (key == null) {
            return;
        }
        if (value == null) {
            STRING_CACHE.remove(key);
        } else {
            STRING_CACHE.put(key, value);
        }
    }

    public static byte[] getCacheBytes(String key) {
        return key == null ? null : BYTES_CACHE.get(key);
    }

    public static void saveCacheBytes(String key, byte[] values) {
        if (key == null) {
            return;
        }
        if (values == null) {
            BYTES_CACHE.remove(key);
        } else {
            BYTES_CACHE.put(key, values);
        }
    }

    public static void deleteCache(String key) {
        if (key == null) {
            return;
        }
        STRING_CACHE.remove(key);
        BYTES_CACHE.remove(key);
    }

    public static void clearMemoryCache() {
        STRING_CACHE.clear();
        BYTES_CACHE.clear();
    }

    public static void onTrimMemory(int level) {
        if (level >= ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW) {
            clearMemoryCache();
        }
    }

    public static void onLowMemory() {
        clearMemoryCache();
    }
}
