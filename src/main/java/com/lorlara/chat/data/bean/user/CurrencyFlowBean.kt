/*
 * Immutable holder for four integer counts, each defaulting to zero so it can be built with no
 * arguments.
 */
package com.lorlara.chat.data.bean.user

data class CurrencyFlowBean(
    val currency: Int = 0,
    val todayReceive: Int = 0,
    val monthReceive: Int = 0,
    val totalReceive: Int = 0
)
