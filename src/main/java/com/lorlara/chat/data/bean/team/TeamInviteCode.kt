/*
 * Wraps one non-null invite code string; equality compares that string.
 */
package com.lorlara.chat.data.bean.team

data class TeamInviteCode(
    val teamInviteCode: String
)
