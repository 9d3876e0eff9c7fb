/*
 * Pairs a team id with isEntryAudit, which is stored as an Int rather than a Boolean.
 */
package com.lorlara.chat.data.bean.main

data class InviteTeamBean(
    val isEntryAudit: Int,
    val teamId: String,
)
