/*
 * Describes one team invite code: the code, team, user and nickname, plus create, update and
 * delete times as Long values.
 */
package com.lorlara.chat.data.bean.main

data class InviteCodeInfo(
    val createTime: Long,
    val deleteTime: Long,
    val ivCode: String,
    val nickname: String,
    val teamId: String,
    val teamInviteCodeId: String,
    val teamName: String,
    val updateTime: Long,
    val userId: String
)
