/*
 * Pairs a user id and a group chat id with a nullable integer isAuth value.
 */
package com.lorlara.chat.data.bean.team_time

data class GroupPublishPermissions(
    val isAuth: Int?,
    val teamId: String?, //群聊id
    val userId: String?
)
