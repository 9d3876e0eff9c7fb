/*
 * A Serializable user summary holding a header URL, nickname and user id, each nullable.
 */
package com.lorlara.chat.data.bean.team.team_info

import java.io.Serializable

data class ActivityUser(
    val headerUrl: String?,
    val nickname: String?,
    val userId: String?
): Serializable
