/*
 * Holds one dance video's audit and race record as an immutable value, with counts and flags as
 * nullable Int and scores as nullable BigDecimal.
 */
package com.lorlara.chat.data.bean.square_dance

import java.math.BigDecimal

/**
 * Each field except createTime is nullable with no default, so a caller must pass every one.
 * createTime alone may be left out, and then it is 0L. Equality, hashCode and copy cover all
 * fields.
 */
data class DanceAuditInfoBean(
    val assistCount : Int?,
    val assistScore : Int?,
    val auditDetail : String?,
    val auditTime : Long?,
    val checkStatus : Int?,
    val commentNumber : Int?,
    val coverUrl : String?,
    val createTime : Long = 0L,
    val danceRaceId : String?,
    val danceRaceVideoId : String?,
    val danceTeamId : String?,
    val danceTeamName : String?,
    val failReason : String?,
    val guessCurrency : Int?,
    val guessNum : Int?,
    val isAuth : Int?,
    val isGrade : Int?,
    val isGuess : Int?,
    val isLike : Int?,
    val judgeScore : BigDecimal?,
    val mobile : String?,
    val nickname : String?,
    val peopleScore : BigDecimal?,
    val praiseCount : Int?,
    val praiseScore : Int?,
    val raceName : String?,
    val raceNo : String?,
    val raceStatus : Int?,
    val raceStatusName : String?,
    val ranking : Int?,
    val score : BigDecimal?,
    val systemScore : BigDecimal?,
    val userId : String?,
    val videoHeight : Int?,
    val videoTitle : String?,
    val videoUrl : String?,
    val videoWidth : Int?,
)
