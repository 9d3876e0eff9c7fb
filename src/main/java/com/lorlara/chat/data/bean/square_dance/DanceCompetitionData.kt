/*
 * Holds one dance-competition video entry: review outcome, ranking, score, counters and video
 * size; isTop alone is mutable.
 */
package com.lorlara.chat.data.bean.square_dance

/**
 * Nullable fields have no defaults and must be passed at construction; the non-null counters
 * default to zero.
 */
data class DanceCompetitionData(
    val assistCount: Int = 0,
    val auditDetail: String?,
    val award: Int = 0,
    val checkStatus: Int = 0,
    val coverUrl: String?,
    val createTime: Long = 0L,
    val danceRaceId: String?,
    val danceRaceVideoId: String?,
    val failReason: String?,
    val isLike: Int = 0,
    val nickname: String?,
    val praiseCount: Int = 0,
    val raceName: String?,
    val raceNo: String?,
    val ranking: Int = 0,
    val score: Int = 0,
    val userId: String?,
    val videoCode: String?,
    val videoHeight: Int?,
    val videoTitle: String?,
    val videoUrl: String?,
    val videoWidth: Int?,
    var isTop:Boolean = false,
)
