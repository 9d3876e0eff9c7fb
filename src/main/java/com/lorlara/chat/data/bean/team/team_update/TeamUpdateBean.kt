/*
 * Holds one selectable account entry; only isCheck can change after creation.
 */
package com.lorlara.chat.data.bean.team.team_update

data class TeamUpdateBean(
    val account: String,
    val name: String,
    val headUri: String,
    var isCheck: Boolean
)
