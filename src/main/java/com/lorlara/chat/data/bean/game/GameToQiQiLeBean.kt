/*
 * Nullable fields for env, user, game, team, and an action with its parameters; only env can be
 * reassigned.
 */
package com.lorlara.chat.data.bean.game

data class GameToQiQiLeBean(
    var env: String? = null,
    val userId: String? = null,
    val gameId: String? = null,
    val teamId: String? = null,
    val action: String? = null,
    val actionParams: String? = null
)
