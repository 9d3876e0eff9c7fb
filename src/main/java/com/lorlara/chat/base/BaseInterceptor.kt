/*
 * Rewrites each outgoing request so that its scheme, host and port come from one fixed base URL,
 * while its path and query are kept. URLs containing ".apk" are sent unchanged. If building the
 * new URL throws, the request goes on with its original URL.
 */
package com.lorlara.chat.base

import java.io.IOException
import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

class BaseInterceptor : Interceptor {
    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        //获取request
        val request: Request = chain.request()
        //从request中获取原有的HttpUrl实例oldHttpUrl
        var oldHttpUrl = request.url
        //获取request的创建者builder
        val builder = request.newBuilder()
        val oldUrl =  oldHttpUrl.toUrl().toString()
        // apk 下载地址不做替换
        if (oldUrl.contains(".apk")){
            return chain.proceed(builder.url(oldHttpUrl).build())
        }
        try {
            val newBaseUrl: HttpUrl? = "https://api.sample.example".toHttpUrl()
            if (newBaseUrl == null) {
                return chain.proceed(builder.url(oldHttpUrl).build());
            }
            //在oldHttpUrl的基础上重建新的HttpUrl，修改需要修改的url部分
            val builder2 = oldHttpUrl.newBuilder()
            //更换网络协议
            builder2.scheme(newBaseUrl.scheme)
            //更换主机名
            builder2.host(newBaseUrl.host)
            //更换端口
            builder2.port(newBaseUrl.port)
            oldHttpUrl = builder2.build()
        } catch (e: Exception) {
            e.printStackTrace()
            return chain.proceed(builder.url(oldHttpUrl).build())
        }
        return chain.proceed(builder.url(oldHttpUrl).build())
    }

    }
