package com.lorlara.chat.common.net.response

/**
 * 通用响应体 {"code": 200, "message": "...", "data": {...}}；code 为 200 时成功。
 * JsonConvert 按完整泛型解析，data 即为 T 的真实类型。
 */
class BaseResponse<T> : OkGoState() {
    var code: Int? = null
    var message: String? = null

    @get:JvmName("data")
    var data: T? = null

    fun getData(): T? = data

    override fun isSuccess(): Boolean = code == SUCCESS_CODE

    /** Property form of isSuccess() used by the callers. */
    val isSuccess: Boolean
        @JvmName("success") get() = isSuccess()
}

/** Code the server returns for a successful request. */
const val SUCCESS_CODE = 200
