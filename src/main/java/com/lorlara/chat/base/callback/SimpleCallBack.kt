package com.lorlara.chat.base.callback

/**
 * Description 请求的回调接口如果某个方法不使用的话这个类就起到了一个空实现的功能
 */

abstract class SimpleCallBack<T,M>:BaseCallBack<T,M>,BaseResult<T>{
    /**
     * All three overrides are empty, so subclasses override only what they need.
     */
    override fun onSuccess(data: T) {
    }

    override fun onFail(error: M) {
    }

    override fun onResult(data: T) {
    }
}
