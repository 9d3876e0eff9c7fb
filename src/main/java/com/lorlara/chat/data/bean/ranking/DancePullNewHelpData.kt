/*
 * Holds one dance team's row in a ranking list; every field is nullable, so readers must handle
 * absent values.
 */
package com.lorlara.chat.data.bean.ranking

data class DancePullNewHelpData(
    val danceRaceId: String?,
    val danceRaceVideoId: String?,
    val danceStrength: Int?,
    val danceTeamId: String?,
    val danceTeamName: String?,
    val danceTeamNumber: String?,
    val newFriendNumber: Int?,
    val ranking: Int?
)
