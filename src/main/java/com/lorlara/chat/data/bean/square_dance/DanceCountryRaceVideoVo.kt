/*
 * Holds one race video record as an immutable value, and every property is nullable, so any field
 * missing from the source stays null and each reader must handle that case.
 */
package com.lorlara.chat.data.bean.square_dance

import java.math.BigDecimal

/**
 * Being a data class, it gets equals, hashCode, copy and toString that compare values over all
 * these properties; the scores use BigDecimal, the counts use Int.
 */
data class DanceCountryRaceVideoVo(
    val assistCount: Int?,
    val assistScore: Int?,
    val auditTime: Long?,
    val checkStatus: Int?,
    val commentNumber: Int?,
    val coverUrl: String?,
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
    val judgeScore: BigDecimal?,
    val mobile: String?,
    val nickname: String?,
    val peopleScore: BigDecimal?,
    val praiseCount: Int?,
    val praiseScore: Int?,
    val raceNo: String?,
    val raceStatus: Int?,
    val raceStatusName: String?,
    val ranking: Int?,
    val score: BigDecimal?,
    val systemScore: BigDecimal?,
    val userId: String?,
    val videoHeight: Int?,
    val videoTitle: String?,
    val videoUrl: String?,
    val videoWidth: Int?
)
