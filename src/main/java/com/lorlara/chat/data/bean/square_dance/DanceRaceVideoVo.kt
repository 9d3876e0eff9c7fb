/*
 * Holds one dance race video record as a read-only value: every property is a nullable val with no
 * default, so a caller must pass all of them when constructing it and check for null when reading.
 */
package com.lorlara.chat.data.bean.square_dance

/**
 * Being a data class, its equals, hashCode, toString and copy cover every constructor property, so
 * two instances are equal only when all fields match, nulls included.
 */
data class DanceRaceVideoVo(
    val assistCount: Int?,
    val assistScore: Int?,
    val auditDetail: String?,
    val auditTime: Long?,
    val checkStatus: Int?,
    val commentNumber: Int?,
    val coverUrl: String?,
    val createTime: Long?,
    val danceRaceId: String?,
    val danceRaceVideoId: String?,
    val danceTeamId: String?,
    val danceTeamName: String?,
    val failReason: String?,
    val guessCurrency: Int?,
    val guessNum: Int?,
    val isAuth: Int?,
    val isGrade: Int?,
    val isGuess: Int?,
    val isLike: Int?,
    val judgeScore: Int?,
    val mobile: String?,
    val nickname: String?,
    val peopleScore: Int?,
    val praiseCount: Int?,
    val praiseScore: Int?,
    val raceName: String?,
    val raceNo: String?,
    val raceStatus: Int?,
    val raceStatusName: String?,
    val ranking: Int?,
    val score: Int?,
    val systemScore: Int?,
    val userId: String?,
    val videoHeight: Int?,
    val videoTitle: String?,
    val videoUrl: String?,
    val videoWidth: Int?
)
