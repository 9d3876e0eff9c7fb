/*
 * Sets up the shared HTTP stack. An OkHttpClient gets BaseInterceptor, timeouts and a
 * SharedPreferences cookie store. It is then handed to OkGo with common headers, no caching and 3
 * retries. OkDownload is then given fileFile as its folder and 3 core threads.
 */
package com.lorlara.chat.common.utils.manager

import android.app.Application
import android.content.Context
import com.lzy.okgo.OkGo
import com.lzy.okgo.cache.CacheMode
import com.lzy.okgo.cookie.CookieJarImpl
import com.lzy.okgo.cookie.store.SPCookieStore
import com.lzy.okgo.model.HttpHeaders
import com.lzy.okgo.model.HttpParams
import com.lzy.okserver.OkDownload
import com.lorlara.chat.base.BaseInterceptor
import com.lorlara.chat.common.utils.global.fileFile
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient

/**
 * OkGo管理类
 */
object OkGoManager {
    /**
     * app must be an Application, or the cast in the OkGo call throws.
     */
    fun init(app: Context) {
        val builder = OkHttpClient.Builder()
        //所有接口请求转到统一域名
        builder.addInterceptor(BaseInterceptor())
        // If any step here throws, the trace is printed and the client is still built below with
        // whatever was set before the failure.
        try {
            // 超时时间设置
            builder.readTimeout(60000, TimeUnit.MILLISECONDS)    //全局的读取超时时间
            builder.writeTimeout(60000, TimeUnit.MILLISECONDS)   //全局的写入超时时间
            // Connecting gives up after 10 s, while reads and writes each allow 60 s.
            builder.connectTimeout(10000, TimeUnit.MILLISECONDS) //全局的连接超时时间
            //使用sp保持cookie，如果cookie不过期，则一直有效
            builder.cookieJar(CookieJarImpl(SPCookieStore(app)))
        } catch (e: Exception) {
            e.printStackTrace()
        }

        //全局公共请求头
        val headers = HttpHeaders()
        headers.put("OS", "android")
        // The Version header is a fixed string sent on every request. It is not read from the
        // app's package info.
        headers.put("Version", "2.31.03")
        //全局公共参数
        val params = HttpParams()

        // -----------以下是必须的------------
        /**
         * 必须调用初始化
         */
        OkGo.getInstance().init(app as Application)
            //必须设置OkHttpClient
            .setOkHttpClient(builder.build())
            //建议设置，全局使用
            .addCommonHeaders(headers)
            //建议设置，全局使用
            .addCommonParams(params) // 可以设置缓存策略，同时使用的话需要在 get、post 方法中传入 cacheMode 值
            .setCacheMode(CacheMode.NO_CACHE)
            .setCacheTime(-1.toLong()) // 设置缓存时间
            // 设置全局超时重试次数
            .setRetryCount(3)

        // OkDownload is set up after OkGo has been initialised, and reuses the same singleton on
        // later calls.
        val okDownload: OkDownload = OkDownload.getInstance()
        //以下都不是必须的，根据需要自行选择
        //设置下载的路径
        okDownload.setFolder(fileFile.absolutePath)
        //设置并发下载的线程池
        okDownload.getThreadPool().setCorePoolSize(3)
        okDownload.addOnAllTaskEndListener {
        }
    }
}
