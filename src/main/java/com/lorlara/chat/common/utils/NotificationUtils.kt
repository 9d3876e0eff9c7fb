/*
 * Checks whether this app's notifications are enabled and opens their settings. openNotifySetting
 * chooses the per-app notification page on API 26 and above and the app details page on older
 * versions, then starts it for a result. The caller can check isOpenNotifySetting again when the
 * result comes back.
 */
package com.lorlara.chat.common.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings
import androidx.core.app.NotificationManagerCompat

/**
 * 通知权限
 */
object NotificationUtils {
    /** 本应用的通知是否已开启 */
    fun isOpenNotifySetting(context: Context): Boolean =
        NotificationManagerCompat.from(context).areNotificationsEnabled()

    /**
     * 打开本应用的通知设置页，返回时 onActivityResult 收到 requestCode。
     * 系统没有通知设置页时打开应用详情页。
     */
    fun openNotifySetting(activity: Activity, requestCode: Int) {
        val intent = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                .putExtra(Settings.EXTRA_APP_PACKAGE, activity.packageName)
        } else {
            Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                .setData(Uri.fromParts("package", activity.packageName, null))
        }
        activity.startActivityForResult(intent, requestCode)
    }
}
