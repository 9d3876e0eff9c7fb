/* Stand-in for EasyFloat's RomUtils (com.lzf.easyfloat, not served): the phone maker's ROM from Build. */
package com.lzf.easyfloat.permission.rom

import android.os.Build

object RomUtils {
    @JvmStatic
    fun checkIsHuaweiRom(): Boolean = Build.MANUFACTURER.contains("HUAWEI", ignoreCase = true)
}
