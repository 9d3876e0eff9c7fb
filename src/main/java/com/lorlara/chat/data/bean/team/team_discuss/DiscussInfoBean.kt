/*
 * One discussion comment record; every field, including the Long createTime, is nullable.
 */
package com.lorlara.chat.data.bean.team.team_discuss

data class DiscussInfoBean(
    val albumCommentId: String?,
    val albumId: String?,
    val createTime: Long?,
    val detail: String?,
    val headerUrl: String?,
    val nickname: String?,
    val userId: String?
)
