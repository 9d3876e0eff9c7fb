/*
 * Holds one discussion entry on a race video as immutable data, with every field nullable.
 */
package com.lorlara.chat.data.bean.video.video_list.race_video

/**
 * Data-class equality compares all sixteen fields, so entries differ if any single field does.
 */
data class DiscussBean(

    val authorId: String?,
    val headerUrl: String?,
    val authorName: String?,
    val commentType: Int?,
    val createTime: Long?,
    val currency: Int?,
    val danceRaceCommentId: String?,
    val danceRaceId: String?,
    val danceRaceVideoId: String?,
    val detail: String?,
    val nickname: String?,
    val raceName: String?,
    val replyNickname: String?,
    val replyUserId: String?,
    val userId: String?,
    val videoTitle: String?,
)
