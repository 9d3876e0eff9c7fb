/*
 * Wraps X5WebView and, at construction, switches on optional features of the X5 engine's extension
 * objects: scrollbar fading, prefetch, remembered zoom, content cache, forced pinch zoom, smart
 * full screen, AR mode, cutout support and notification of blocked window.open calls, while
 * turning image download off. Each group of settings is applied only when its extension object is
 * non-null, so when the engine exposes none of them, the view keeps its default behaviour.
 */
package com.lorlara.chat.view.widget

import android.content.Context
import android.util.AttributeSet
import com.ycbjie.webviewlib.view.X5WebView

/**
 * Only the constructor taking an AttributeSet exists, so the view is meant to be inflated from
 * XML.
 */
class WebPageView(context: Context, attributeSet: AttributeSet): X5WebView(context, attributeSet){
    init {
        initConfig()
    }

    /**
     * 说明 ：开启X5内核的扩展配置
     */
    private fun initConfig() {
        // The extension property can be null, so it is read once into a local and checked before
        // use.
        val testX5WebViewExtension = x5WebViewExtension
        if (testX5WebViewExtension != null) {
            // setScrollBarFadingEnabled  ： 设置滚动条是否渐隐 。
            testX5WebViewExtension.setScrollBarFadingEnabled(true)
        }

        val settingsExtension = settingsExtension
        if (settingsExtension != null) {
            // Turns on page prefetching; the next call extends it to pages that contain media.
            settingsExtension.setPreFectch(true)
            // 预取能力-页面有媒体时也启用
            settingsExtension.setPreFectchEnableWhenHasMedia(true)
            // setRememberScaleValue ： 设置是否记忆缩放值
            settingsExtension.setRememberScaleValue(true)
            // setContentCacheEnable ：WebView 是否支持内容缓存
            settingsExtension.setContentCacheEnable(true)
            // setImgAsDownloadFile ：WebView 是否支持下载图片 ：false：不支持，      true： 支持               //
            settingsExtension.setImgAsDownloadFile(false)
            //setForcePinchScaleEnabled  ： 是否强制允许双指缩放
            settingsExtension.setForcePinchScaleEnabled(true)
            //setSmartFullScreenEnabled  ： 是否对全屏模式进行特殊处理
            settingsExtension.setSmartFullScreenEnabled(true)
            //setARModeEnable  ： 是否开启AR模式
            settingsExtension.setARModeEnable(true)
            //setDisplayCutoutEnable  ： 是否适配刘海屏，部分内核版本可能不支持，因此捕获异常
            try {
                // Error is caught as well as Exception because a method missing from an older
                // kernel surfaces as NoSuchMethodError, which catch Exception would not stop.
                settingsExtension.setDisplayCutoutEnable(true)
            } catch (e: Error) {
                e.printStackTrace()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            //setJavaScriptOpenWindowsBlockedNotifyEnabled  ： 当Java Script 调用Window open 方法被屏蔽的时候是否通知app 。
            settingsExtension.setJavaScriptOpenWindowsBlockedNotifyEnabled(true)
        }
    }
}
