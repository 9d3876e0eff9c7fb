/* Stand-in for OkGo's response cache (com.lzy.okgo, not served): successful bodies kept in memory by cache key. */
package com.lzy.okgo.cache;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.MediaType;

public class CacheEntity {
    private static final Map<String, CacheEntity> STORE = new ConcurrentHashMap<>();

    public final int code;
    public final String message;
    public final MediaType contentType;
    public final byte[] data;
    public final long time;

    public CacheEntity(int code, String message, MediaType contentType, byte[] data, long time) {
        this.code = code;
        this.message = message;
        this.contentType = contentType;
        this.data = data;
        this.time = time;
    }

    /** The entry under key if it is younger than cacheTime (a negative cacheTime never expires). */
    public static CacheEntity get(String key, long cacheTime) {
        CacheEntity e = STORE.get(key);
        if (e == null) return null;
        if (cacheTime >= 0 && System.currentTimeMillis() - e.time > cacheTime) {
            STORE.remove(key);
            return null;
        }
        return e;
    }

    public static void put(String key, CacheEntity entity) {
        STORE.put(key, entity);
    }

    public static void remove(String key) {
        STORE.remove(key);
    }
}
