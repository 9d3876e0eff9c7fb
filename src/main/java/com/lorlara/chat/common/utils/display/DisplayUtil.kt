/*
 * Resets the densityDpi of a Context's resource configuration after in-app density adaptation has
 * changed it. setDefaultDisplay starts from the default display's initial density, which
 * getDefaultDisplayDensity reads by reflection. It then checks that value against the live screen
 * density and a device-specific case, and applies the result with updateConfiguration.
 * reSetDefaultDisplay only compares the current density with DENSITY_DEVICE_STABLE. Both methods
 * change the Configuration object held by context.resources in place before applying it.
 */
package com.lorlara.chat.common.utils.display

import android.content.Context
import android.content.res.Configuration
import android.os.Build
import android.util.DisplayMetrics
import android.view.Display

import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.RomUtils
import com.blankj.utilcode.util.ScreenUtils
import com.lorlara.chat.ChatApp

object DisplayUtil {

    private val tag = DisplayUtil::class.java.simpleName

    /**
     * 重置因为适配出现变化的System的Resource的DisplayMetrics
     * @param context Context
     */
    fun setDefaultDisplay(context: Context) {
        // Runs only above API 23 (Android 6.0); on 6.0 and earlier the configuration is left
        // untouched.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            val configuration = context.resources.configuration
            // Starts from the default display's initial density, read by reflection below; that
            // read gives -1 when it fails, and the current density is then kept.
            val defaultDensity = getDefaultDisplayDensity()
            if (defaultDensity > 0) {
                configuration.densityDpi = defaultDensity
            }
            // When the live screen density is below that value, density is rebuilt as width px *
            // 160 / width dp, with integer division, e.g. 1080 * 160 / 360 = 480.
            if (ScreenUtils.getScreenDensityDpi() < configuration.densityDpi) {
                configuration.densityDpi =
                    ChatApp.context.resources.displayMetrics.widthPixels * 160 / ConvertUtils.px2dp(
                        ScreenUtils.getAppScreenWidth().toFloat()
                    )
            }

            // 1080x2400 的小米机型，未使用默认分辨率时使用当前屏幕密度
            if (RomUtils.isXiaomi()) {
                // Only 1080x2400 screens on a Xiaomi ROM qualify. If their density differs from
                // DENSITY_DEVICE_STABLE, the live screen density overrides both earlier steps.
                if (ScreenUtils.getScreenWidth() == 1080 && ScreenUtils.getScreenHeight() == 2400) {
                    if (context.resources.displayMetrics.densityDpi != DisplayMetrics.DENSITY_DEVICE_STABLE) {
                        configuration.densityDpi =
                            ScreenUtils.getScreenDensityDpi()
                    }

                }
            }
            // The Configuration object was changed in place above, so nothing takes effect until
            // this call pushes it back into the same resources.
            context.resources.updateConfiguration(
                configuration, context.resources
                    .displayMetrics
            )
        }
    }

    /**
     * 判断手机默认分辨率和手机物理的分辨率是否一致，不一致时恢复默认分辨率
     */
    fun reSetDefaultDisplay(context: Context) {
        val resources = context.resources
        val configuration = resources.configuration
        val displayMetrics = resources.displayMetrics
        // Skips updateConfiguration entirely when the density already matches the stable device
        // density.
        if (displayMetrics.densityDpi != DisplayMetrics.DENSITY_DEVICE_STABLE) {
            configuration.densityDpi = DisplayMetrics.DENSITY_DEVICE_STABLE
            context.resources.updateConfiguration(configuration, context.resources.displayMetrics)
        }
    }

    /**
     * 修改横宽信息，自适应横屏模式
     * @param config Configuration
     */
    private fun autoWarp(config: Configuration) {
        // Since deta = screen dpi - screenWidthDp, the expression screen dpi - deta is simply
        // screenWidthDp. For example, dpi 440 and width 392 give deta 48, so densityDpi becomes
        // 392. The screen dpi is used only when the width is 0 or less.
        val deta: Int = ScreenUtils.getScreenDensityDpi() - config.screenWidthDp
        if (ScreenUtils.getScreenDensityDpi() - deta <= 0) {
            config.densityDpi = ScreenUtils.getScreenDensityDpi()
        } else {
            config.densityDpi = (ScreenUtils.getScreenDensityDpi() - deta)
        }
    }

    private fun getDefaultDisplayDensity(): Int {
        // Gets the window manager service from WindowManagerGlobal, then asks it for the initial
        // density of the default display. Any exception, including a missing class or method or a
        // failed cast to Int, prints its stack trace and returns -1.
        return try {
            val clazz = Class.forName("android.view.WindowManagerGlobal")
            val method = clazz.getMethod("getWindowManagerService")
            method.isAccessible = true
            // getWindowManagerService is static, so reflection ignores the clazz receiver passed
            // here.
            val windowManagerService = method.invoke(clazz)
            val method2 = windowManagerService.javaClass
                .getMethod("getInitialDisplayDensity", Int::class.javaPrimitiveType)
            method2.isAccessible = true
            val defaultDensity = method2.invoke(windowManagerService, Display.DEFAULT_DISPLAY) as Int
            defaultDensity
        } catch (e: Exception) {
            e.printStackTrace()
            -1
        }
    }
}
