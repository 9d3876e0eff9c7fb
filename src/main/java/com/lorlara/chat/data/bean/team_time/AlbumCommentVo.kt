/*
 * Immutable value holder for one album comment. Every field except createTime is nullable, and
 * createTime falls back to 0 when the constructor call omits it, so readers never get null there.
 */
package com.lorlara.chat.data.bean.team_time

data class AlbumCommentVo(
    val albumCommentId: String?,
    val albumId: String?,
    val commentType: Int?,
    val coverUrl: String?,
    val createTime: Long = 0L,
    val currency: Int?,
    val detail: String?,
    val headerUrl: String?,
    val imageUrl: String?,
    val nickname: String?,
    val readTime: Int?,
    val replyNickname: String?,
    val replyUserId: String?,
    val subject: Int?,
    val title: String?,
    val userId: String?
)
