/*
 * Holds a single nullable value of type T, which stays null until it is set.
 */
package com.lorlara.chat.data.bean

/**
 * 只含一个值的返回数据 {"value": ...}
 */
class SingleBase<T> {
    var value: T? = null
}
