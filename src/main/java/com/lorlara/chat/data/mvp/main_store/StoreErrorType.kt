/*
 * Failure kinds that a store model reports and the presenter forwards to the view's onError.
 */
package com.lorlara.chat.data.mvp.main_store

/**
 * Des: 用枚举来表示错误类型
 *      对应的错误在页面应该做些什么，由用户实现
 */
enum class StoreErrorType{
    STORE_TYPE_NO_DATA,
    STORE_LIST_NO_DATA,
    STORE_TYPE_ERROR,
    STORE_LIST_ERROR
}
