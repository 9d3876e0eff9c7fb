/*
 * Immutable value holder for a user's avatar, mobile, nickname and id, all nullable.
 */
package com.lorlara.chat.data.bean.team_time

data class AlbumLikeVo(
    val headerUrl: String?,
    val mobile: String?,
    val nickname: String?,
    val userId: String?
)
