package com.lorlara.chat.base.callback

/**
[BaseCallBack] 成功 、 失败 回调
 */
interface BaseCallBack <T,M>{
    /**
     * 请求成功
     */
    fun onSuccess(data: T)

    /**
     * 请求失败
     */
    fun onFail(error: M)
}
