package com.lorlara.chat.common.utils

import android.os.Build

/**
 * 机型判断
 */
object ModelUtils {
    /** 是否华为（含荣耀）设备 */
    val isHUAWEI: Boolean
        get() = Build.MANUFACTURER.equals("HUAWEI", true) || Build.BRAND.equals("HONOR", true)
}
