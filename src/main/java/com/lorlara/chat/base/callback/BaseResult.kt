package com.lorlara.chat.base.callback

/**
[BaseResult] 结果的回调
 */

interface BaseResult <T>{
    /**
     * Single-value result callback; SimpleCallBack gives it an empty default.
     */
    fun onResult(data: T)
}
