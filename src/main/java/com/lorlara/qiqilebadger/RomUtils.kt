/*
 * Compares Build.MANUFACTURER with fixed names, ignoring case, to detect two device makers.
 */
package com.lorlara.qiqilebadger

import android.os.Build

/**
 * 机型判断：按 Build.MANUFACTURER 区分小米、OPPO
 */
object RomUtils {
    fun isXiaomi(): Boolean = Build.MANUFACTURER.equals("Xiaomi", ignoreCase = true)

    fun isOppo(): Boolean = Build.MANUFACTURER.equals("OPPO", ignoreCase = true)
}
