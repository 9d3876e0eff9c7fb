/*
 * Sends the launcher badge broadcast carrying the count, the package name and the class of the
 * app's launch activity; badgerRemoveAll sends a count of 0.
 */
package com.lorlara.qiqilebadger

import android.content.Context
import android.content.Intent

/**
 * 桌面图标角标：通过启动器的角标广播设置未读数，0 表示清除
 */
object BadgerManger {
    private const val ACTION_BADGE_COUNT_UPDATE = "android.intent.action.BADGE_COUNT_UPDATE"

    fun addBadgerNum(context: Context?, num: Int) {
        // A null context does nothing.
        context ?: return
        // 角标挂在启动页上，没有启动页的应用无法显示
        val launcher = context.packageManager.getLaunchIntentForPackage(context.packageName)?.component ?: return
        context.sendBroadcast(Intent(ACTION_BADGE_COUNT_UPDATE).apply {
            // Negative counts are sent as 0.
            putExtra("badge_count", num.coerceAtLeast(0))
            putExtra("badge_count_package_name", context.packageName)
            putExtra("badge_count_class_name", launcher.className)
        })
    }

    fun badgerRemoveAll(context: Context?) {
        addBadgerNum(context, 0)
    }
}
