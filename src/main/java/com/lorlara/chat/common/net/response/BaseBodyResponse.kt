package com.lorlara.chat.common.net.response

/**
 * 与 BaseResponse 相同的响应体，但数据字段名为 body：{"code", "message", "body"}。
 */
class BaseBodyResponse<T> : OkGoState() {
    var code: Int? = null
    var message: String? = null
    var body: T? = null

    override fun isSuccess(): Boolean = code == SUCCESS_CODE

    /** Property form of isSuccess() used by the callers. */
    val isSuccess: Boolean
        @JvmName("success") get() = isSuccess()
}
