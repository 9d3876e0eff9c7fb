/*
 * Maps each request error kind to a numeric code and a message, which init copies into a mutable
 * field that setMassage can overwrite.
 */
package com.lorlara.chat.common.net.exception

/**
 *  描述: 错误描述
 */
enum class OkGoErrorDes(var errorCode: Int?, errorMassage: String) {

    REQUEST(9999999, "请求错误"),

    LIMIT(2000062, "红包限制"),
    TOKEN(2000000, "令牌错误"),


    /**
     * 乐豆
     */
    INS_BALANCE(5316002, "乐豆余额不足"),
    /**
     * 点赞
     */
    LIKE_ERROR(5319002, "单个视频一天之内只可点赞1次"),
    /**
     * 助力
     */
    ASSISTS_NUM(5319001, "单个视频一天之内只可助力5次"),
    RES_NOT_EXIT(5316001, "资源不存在"),

    /**
     * 秒杀
     */
    COMMODITY_HAS_BEEN_REMOVED(5317001, "商品已下架"),
    COMMODITY_SEC_KILL_HAS_END(5317002, "商品秒杀已结束"),


    ;

    private var errorMessage: String? = null


    fun getErrorMassage(): String = errorMessage ?: ""

    /**
     * Constants are shared singletons, so a new message reaches every later reader, including an
     * OkGoException built from this constant.
     */
    fun setMassage(massage: String) {
        errorMessage = massage
    }

    init {
        errorMessage = errorMassage
    }

}
