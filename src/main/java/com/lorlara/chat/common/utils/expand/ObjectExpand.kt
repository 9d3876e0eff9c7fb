/*
 * Serializes any object to JSON with GsonUtils; any exception gives an empty string.
 */
package com.lorlara.chat.common.utils.expand

import com.blankj.utilcode.util.GsonUtils

/**
 * 转换为Json字符串，失败时返回空字符串
 */
fun Any.toJson():String {
    return try {
        GsonUtils.toJson(this)
    }catch (e:Exception){
        ""
    }
}
