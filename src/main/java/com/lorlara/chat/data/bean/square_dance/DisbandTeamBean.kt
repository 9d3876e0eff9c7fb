/*
 * Holds only a nullable id, null when not given, for disbanding a team.
 */
package com.lorlara.chat.data.bean.square_dance

data class DisbandTeamBean(
    val id: String? = null
)
