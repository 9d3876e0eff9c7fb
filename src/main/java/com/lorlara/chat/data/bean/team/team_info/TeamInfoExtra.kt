/*
 * Holds a team's extended settings in one data class. Every field is nullable, so readers must
 * handle missing values. Fields declared var can be changed in place.
 */
package com.lorlara.chat.data.bean.team.team_info

import java.io.Serializable

/**
 * Java serialization of a non-empty activityUsers or albumUsers list also requires ActivityUser
 * and AlbumUser to be Serializable.
 */
data class TeamInfoExtra(
    var activityAuth: Int?,
    var activityUser: String?,
    val activityUsers: List<ActivityUser>?,
    var albumAuth: Int?,
    var albumUser: String?,
    val albumUsers: List<AlbumUser>?,
    var amount: Int?,
    val amountConfig: List<Int>?,
    val auditTime: Long?,
    var currency: Int?,
    val currencyConfig: List<Int>?,
    var failDetail: String?,
    var approveDetail: String?,
    var hotTeamStatus: Int?,
    val isHot: Int?,
    val isOnce: Int?,
    var monthCard: Int?,
    val nickname: String?,
    var teamDescribe: String?,
    var teamName: String?,
    val teamExtraId: Int?,
    val teamId: String?,
    val userId: String?,
    var teamJoinTips: String?
) : Serializable
