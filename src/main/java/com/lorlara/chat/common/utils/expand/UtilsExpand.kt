/*
 * Checks each permission through PermissionUtils.isGranted, stopping at the first denial; no
 * permissions gives true.
 */
package com.lorlara.chat.common.utils.expand

import com.blankj.utilcode.util.PermissionUtils

/**
 * 权限判断
 */
fun PermissionUtils.isAllGranted(vararg permissions: String): Boolean {
    permissions.forEach {
        if (!PermissionUtils.isGranted(it)) {
            return false
        }
    }
    return true
}
