/*
 * Carries nullable like, reward and comment counts for an entry.
 */
package com.lorlara.chat.data.bean.team_time

data class TeamTimePostACommentBean(
    val likeNumber: Int?,
    val rewardNumber: Int?,
    val commentNumber: Int?
)
