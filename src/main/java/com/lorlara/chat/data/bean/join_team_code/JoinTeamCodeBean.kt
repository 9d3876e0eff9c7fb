/*
 * Wraps a single optional delegation code, which is null when none is given.
 */
package com.lorlara.chat.data.bean.join_team_code

data class JoinTeamCodeBean(
    val delegationCode: String? = null,
)
