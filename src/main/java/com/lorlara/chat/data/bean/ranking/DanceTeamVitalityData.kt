/*
 * Holds one dance team's row in the vitality ranking, with the same nullable fields as
 * DancePullNewHelpData.
 */
package com.lorlara.chat.data.bean.ranking

data class DanceTeamVitalityData(
    val danceRaceId: String?,
    val danceRaceVideoId: String?,
    val danceStrength: Int?,
    val danceTeamId: String?,
    val danceTeamName: String?,
    val danceTeamNumber: String?,
    val newFriendNumber: Int?,
    val ranking: Int?
)
