/*
 * Groups a nullable comment count with nullable comment and like lists.
 */
package com.lorlara.chat.data.bean.team_time

data class TeamTimeCommentLikeListBean(

    val commentNumber: Int?,
    val albumCommentVos: List<AlbumCommentVo>?,
    val albumLikeVos: List<AlbumLikeVo>?
)
