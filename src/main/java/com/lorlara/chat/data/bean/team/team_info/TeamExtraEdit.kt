/*
 * Team extra settings: activity and album auth values and user strings, a description, the extra
 * id and the team id, all nullable.
 */
package com.lorlara.chat.data.bean.team.team_info

data class TeamExtraEdit(
    val activityAuth: Int?,
    val activityUser: String?,
    val albumAuth: Int?,
    val albumUser: String?,
    val teamDescribe: String?,
    val teamExtraId: Int?,
    val teamId: String?
)
