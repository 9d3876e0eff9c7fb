/*
 * Holds one item's fields as a Serializable data class, so instances can go through Java
 * serialization.
 */
package com.lorlara.chat.data.bean.team.team_time

import java.io.Serializable

/**
 * Only nickname and headerUrl default to null, so every other field must be passed; isLike,
 * likeNumber, nickname and headerUrl stay mutable.
 */
data class TeamTimeInfoBean(
    val activityId: String?,
    val activityTitle: String?,
    val albumId: String?,
    val commentNumber: Int?,
    var isLike: Int?,
    var nickname: String?=null,
    var headerUrl: String?=null,
    val creatTime: Long?,
    val describe: String?,
    val firstTime: Long?,
    val imageUrls: String?,
    var likeNumber: Int?,
    val teamId: String?,
    val isUploadFlag: Int?,
    val uploadUserId: String?
) : Serializable
