/*
 * Plain data holder for one video entry, carrying its media, race, vote, guess and score fields;
 * every field is nullable, so readers must handle missing values.
 */
package com.lorlara.chat.data.bean.square_dance

import java.math.BigDecimal

/**
 * Only guessCurrency, isGuess, isScore, ranking, score and voteState can be reassigned after
 * construction. Equality and hashing cover all fields, so changing one alters both.
 */
data class DanceVideoListBean(
    val assistTicket: Int?,//助力票
    val availableVoteCount: Int?,
    val commentCount: Int?,
    val coverUrl: String?,
    val danceRaceId: String?,
    val danceRaceState: Int?,
    val danceRaceVideoId: String?,
    var guessCurrency: Int?,
    var isGuess: Int?,
    val isNewUser: Int?,//    是否新用户（领取首次助力票）
    var isScore: Int?,
    val newUserFistTicket: Int?,//新人助力票
    val raceName: String?,
    var ranking: Int?,
    val resumeTeamId: Int?,
    var score: BigDecimal?,
    val userScore: BigDecimal?,
    val userType: Int?,
    val videoHeight: Int?,
    val videoTitle: String?,
    val videoUrl: String?,
    val videoWidth: Int?,
    val voteCount: Int?,
    var voteState: Int?,
)
