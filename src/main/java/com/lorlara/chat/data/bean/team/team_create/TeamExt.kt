/*
 * Pairs two required booleans, isPrivate and isVerify, compared by value.
 */
package com.lorlara.chat.data.bean.team.team_create

data class TeamExt(
    val isPrivate: Boolean,
    val isVerify: Boolean
)
