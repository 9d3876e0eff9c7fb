/*
 * Holds nullable like, reward and comment counts, matching TeamTimePostACommentBean field for
 * field.
 */
package com.lorlara.chat.data.bean.team_time

data class TeamTimeRewardBean(
    val likeNumber: Int?,
    val rewardNumber: Int?,
    val commentNumber: Int?
)
