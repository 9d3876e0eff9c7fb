/*
 * Groups a required delegation code and an integer currency with an optional team id.
 */
package com.lorlara.chat.data.bean.join_team_code

data class SubmitJoinTeamCodeBean(
    val teamId: String? = null,
    val delegationCode: String,
    val currency: Int,
)
