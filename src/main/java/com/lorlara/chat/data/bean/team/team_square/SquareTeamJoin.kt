/*
 * Groups a non-null isApprove integer with nullable isEntryAudit and teamId values.
 */
package com.lorlara.chat.data.bean.team.team_square

data class SquareTeamJoin(
    val isApprove: Int,
    val isEntryAudit: Int?,
    val teamId: String?
)
