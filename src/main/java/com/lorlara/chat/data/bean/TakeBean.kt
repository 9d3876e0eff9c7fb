/*
 * Holds a currency amount together with a currency balance, both as Int.
 */
package com.lorlara.chat.data.bean

data class TakeBean(
    val currency: Int,
    val currencyBalance: Int
)
