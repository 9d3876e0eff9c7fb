/*
 * Wraps OkGo GET and POST calls so each request runs with a shared HttpCallBack and three retries.
 * Every GET overload ends in the five-argument get, and both post overloads end in the
 * four-argument post; those two are synchronized on this object. An optional RequestAction is
 * stored on the callback before the request runs, so the callback can report it back to its
 * listener. GETs are cached for one minute, and POSTs send params as an uncached JSON body.
 */
package com.lorlara.chat.common.net

import cn.finalteam.toolsfinal.StringUtils
import cn.finalteam.toolsfinal.coder.MD5Coder
import com.blankj.utilcode.util.GsonUtils
import com.lzy.okgo.OkGo
import com.lzy.okgo.cache.CacheMode
import com.lorlara.chat.common.net.callback.HttpCallBack

/**
 * OKGO 封装
 */
object OkGoClient {
    fun <T> get(url: String, callback: HttpCallBack<T>) {
        get(null, url, mapOf(), callback)
    }

    fun <T> get(url: String, callback: HttpCallBack<T>, cacheKey: String?) {
        get(null, url, mapOf(), callback, cacheKey)
    }

    fun <T> get(url: String, params: Map<String, String>?, callback: HttpCallBack<T>) {
        get(null, url, params, callback)
    }

    fun <T> get(
        url: String,
        params: Map<String, String>?,
        callback: HttpCallBack<T>,
        cacheKey: String?
    ) {
        get(null, url, params, callback, cacheKey)
    }

    fun <T> get(
        action: RequestAction?,
        url: String,
        params: Map<String, String>?,
        callback: HttpCallBack<T>
    ) {
        get(action, url, params, callback, null)
    }

    /** 未指定 cacheKey 时以 url 与参数的 MD5 作为缓存键 */
    @Synchronized
    fun <T> get(
        action: RequestAction?,
        url: String,
        params: Map<String, String>?,
        callback: HttpCallBack<T>,
        cacheKey: String?
    ) {
        action?.let {
            // This must happen before execute so that onStart already sees the action.
            callback.setTrigger(action)
        }
        // The key is computed even when cacheKey is given. For example, url "/list" with params
        // {"page":"1"} hashes the text /list?{"page":"1"}, so different params get different cache
        // entries.
        val key = MD5Coder.getMD5Code(url + "?" + GsonUtils.toJson(params))
        OkGo.get<T>(url)
            .params(params)
            .cacheKey(if (StringUtils.isEmpty(cacheKey)) key else cacheKey)
            .cacheMode(CacheMode.IF_NONE_CACHE_REQUEST)
            .cacheTime(1 * 60 * 1000L)
            .retryCount(3)
            .execute(callback)
    }

    /** JSON body 提交 */
    fun <T> post(url: String?, params: Map<String, Any?>?, callback: HttpCallBack<T>) {
        post(null, url, params, callback)
    }

    /** JSON body 提交 */
    @Synchronized
    fun <T> post(
        action: RequestAction?,
        url: String?,
        params: Map<String, Any?>?,
        callBack: HttpCallBack<T>
    ) {
        action?.let {
            callBack.setTrigger(action)
        }
        OkGo.post<T>(url).upJson(GsonUtils.toJson(params))
            .retryCount(3)
            .execute(callBack)
    }
}
