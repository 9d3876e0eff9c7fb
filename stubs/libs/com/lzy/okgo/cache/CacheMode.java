/* Stand-in for OkGo's CacheMode (com.lzy.okgo, not served): the cache modes the app uses. */
package com.lzy.okgo.cache;

public enum CacheMode {
    /** Always request; nothing is cached. */
    NO_CACHE,
    /** Serve a cached body younger than cacheTime without a request; otherwise request and cache the result. */
    IF_NONE_CACHE_REQUEST
}
