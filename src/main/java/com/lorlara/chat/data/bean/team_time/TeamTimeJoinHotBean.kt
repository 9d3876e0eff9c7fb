/*
 * Pairs a required team id with a mutable time that defaults to 0.
 */
package com.lorlara.chat.data.bean.team_time

data class TeamTimeJoinHotBean(
        var time: Long = 0,
        var teamId: String
)
