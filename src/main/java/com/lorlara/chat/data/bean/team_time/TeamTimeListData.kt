/*
 * Describes one album entry with its author, team, media links and interaction counters.
 */
package com.lorlara.chat.data.bean.team_time

data class TeamTimeListData(
    val activityId: String?,
    val albumDescribe: String?,
    val albumId: String?,
    val albumTypeId: Int?,
    val albumTypeName: String?,
    val auth: Int?,
    var commentNumber: Int = 0,
    val coverUrl: String?,
    val createTime: Long = 0,
    val headerUrl: String?,
    val videoHeight: Int = 0,
    val imageUrl: String?,
    var likeNumber: Int = 0,
    val isHot: Int?,
    val nickname: String?,
    val rewardNumber: Int?,
    val subject: Int?,
    val teamId: String?,
    val teamName: String?,
    val title: String?,
    val userId: String?,
    val videoTime: Int?,
    val videoUrl: String?,
    val videoWidth: Int = 0,
    var isLike:Int=0
)
