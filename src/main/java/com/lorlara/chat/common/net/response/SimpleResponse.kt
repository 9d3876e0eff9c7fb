package com.lorlara.chat.common.net.response

/**
 * 不指定数据类型的响应体 {"code", "message", "data"}，BaseResponse<Void> 时由 JsonConvert 使用；
 * data 为 Gson 解析出的原始值（Map、List、String、Double 等）。
 */
class SimpleResponse : OkGoState() {
    var code: Int? = null
    var message: String? = null
    var data: Any? = null

    override fun isSuccess(): Boolean = code == SUCCESS_CODE

    /** Property form of isSuccess() used by the callers. */
    val isSuccess: Boolean
        @JvmName("success") get() = isSuccess()
}
