/*
 * Describes one comment entry; every field is nullable except createTime and readTime, which are
 * non-null Longs defaulting to 0 when omitted.
 */
package com.lorlara.chat.data.bean.team_time

data class TeamTimeCommentListBean(

    val albumCommentId: String?,
    val albumId: String?,
    val coverUrl: String?,
    val createTime: Long = 0,
    val detail: String?,
    val headerUrl: String?,
    val imageUrl: String?,
    val nickname: String?,
    val readTime: Long = 0,
    val replyNickname: String?,
    val replyUserId: String?,
    val subject: Int?,
    val title: String?,
    val userId: String?
)
