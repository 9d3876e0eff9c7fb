/*
 * Groups four nullable integer counts, so each must be null-checked before use.
 */
package com.lorlara.chat.data.bean.team_time

data class MsgCountBean(
    val count: Int?,
    val followCount: Int?,
    val friendCount: Int?,
    val number: Int?
)
