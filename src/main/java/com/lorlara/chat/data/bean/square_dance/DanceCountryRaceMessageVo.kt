/*
 * Holds a message's text, ids, names and an Int read value as nullable fields with no logic, so
 * every read needs a null check.
 */
package com.lorlara.chat.data.bean.square_dance

data class DanceCountryRaceMessageVo(
    val content: String?,
    val danceRaceId: String?,
    val danceRaceMessageId: String?,
    val danceRaceVideoId: String?,
    val danceTeamId: String?,
    val danceTeamName: String?,
    val isRead: Int?,
    val nickname: String?,
    val raceName: String?,
    val title: String?,
    val userId: String?,
    val videoTitle: String?
)
