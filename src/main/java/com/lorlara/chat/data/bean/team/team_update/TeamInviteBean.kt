/*
 * Carries one team invitation; joinStatus defaults to -1 when not supplied.
 */
package com.lorlara.chat.data.bean.team.team_update

data class TeamInviteBean(
    val joinStatus: Int = -1,
    val teamId: String?,
    val teamName: String
)
