/*
 * Bundles five nullable filters for a team list query; any may be null.
 */
package com.lorlara.chat.data.bean.team.team_square

data class TeamListParams(
    val albumTypeId: Int?,
    val queryParam: String?,
    val queryType: Int?,
    val squareType: Int?,
    val teamId: String?
)
