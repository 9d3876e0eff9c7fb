/*
 * Turns Android permission names into the app's localized descriptions of them. Only eight
 * permissions are recognised, and only the first recognised one in the argument list is used.
 */
package com.lorlara.chat.common.utils.global

import android.Manifest.permission.CALL_PHONE
import android.Manifest.permission.CAMERA
import android.Manifest.permission.READ_CALL_LOG
import android.Manifest.permission.READ_CONTACTS
import android.Manifest.permission.READ_EXTERNAL_STORAGE
import android.Manifest.permission.READ_PHONE_STATE
import android.Manifest.permission.RECORD_AUDIO
import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.content.Context
import com.lorlara.chat.R

/**
 * 通过权限字段获取具体权限依赖
 */
fun getTextForPermission(context: Context, vararg permission: String): String {
    // Scans the permissions in the order given and returns at the first known one. For example,
    // (RECORD_AUDIO, CAMERA) gives the audio text, and unknown names are skipped.
    for (str in permission) {
        when(str) {
            CAMERA -> return context.getString(R.string.permission_camera)
            CALL_PHONE -> return context.getString(R.string.permission_call)
            READ_EXTERNAL_STORAGE -> return context.getString(R.string.permission_read)
            READ_PHONE_STATE -> return context.getString(R.string.permission_phone_status)
            WRITE_EXTERNAL_STORAGE -> return context.getString(R.string.permission_write)
            READ_CALL_LOG -> return context.getString(R.string.permission_call_history)
            READ_CONTACTS -> return context.getString(R.string.permission_contact)
            RECORD_AUDIO -> return context.getString(R.string.permission_audio)
            else -> {}
        }
    }
    // Reached when the vararg is empty or holds no listed permission, so callers get an empty
    // string rather than null.
    return ""
}
