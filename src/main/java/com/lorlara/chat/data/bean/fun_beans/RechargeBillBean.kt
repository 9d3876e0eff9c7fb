/*
 * Immutable record of one bill entry; the amount num is kept as text.
 */
package com.lorlara.chat.data.bean.fun_beans

data class RechargeBillBean(
    val types: Int,
    val remark: String,
    val createTime: Long,
    val num: String,
    val typesName: String
)
