/*
 * Carries three nullable counters for likes, rewards and comments, with no defaults.
 */
package com.lorlara.chat.data.bean.team_time

data class TeamTimeLikeBean(
        val likeNumber: Int?,
        val rewardNumber: Int?,
        val commentNumber: Int?
)
