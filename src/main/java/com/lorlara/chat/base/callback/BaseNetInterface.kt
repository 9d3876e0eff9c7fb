package com.lorlara.chat.base.callback

import com.lorlara.chat.common.net.RequestAction

/**
网络请求回调接口
 */
interface BaseNetInterface {

    /**
     * Response 响应网络访问的状态  请求开始 、 请求成功 、 请求错误 、 请求结束
     */
    interface Response {
        /**
         * 请求开始
         */
        fun onStart(action: RequestAction?)

        /**
         * 请求结束
         */
        fun onFinish()

        /**
         * 请求成功
         */
        fun onSuccess(action: RequestAction?, result: String?)

        /**
         * 请求失败
         */
        fun onError(action: RequestAction?, code: Int, msg: String?)
    }

}
