/*
 * Holds the details of one team-time entry as an immutable record: every non-null Long and Int
 * field defaults to 0 and teamJoinTips to null, while the other nullable fields have no default
 * and must be passed.
 */
package com.lorlara.chat.data.bean.team_time

import java.io.Serializable

/**
 * Serializable lets an instance pass through Java serialization; all fields are val, so a changed
 * value needs copy().
 */
data class TeamTimeDetailBean(
        val activityId: String?,
        val albumDescribe: String?,
        val albumId: String?,
        val albumTypeId: Int?,
        val albumTypeName: String?,
        val auth: Int?,
        val commentNumber: Int?,
        val coverUrl: String?,
        val createTime: Long = 0,
        val headerUrl: String?,
        val videoHeight: Int = 0,
        val imageUrl: String?,
        val likeNumber: Int?,
        val nickname: String?,
        val rewardNumber: Int?,
        val subject: Int?,
        val teamId: String?,
        val title: String?,
        val userId: String?,
        val videoTime: Int = 0,
        val videoUrl: String?,
        val videoWidth: Int = 0,
        val isLike: Int = 0,
        val isHot: Int = 0,
        val teamNumber: Int = 0,
        val teamMaxNumber: Int = 0,
        val teamJoinTips: String? = null
) : Serializable
