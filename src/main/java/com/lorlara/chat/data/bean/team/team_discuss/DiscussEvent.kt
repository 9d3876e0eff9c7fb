/*
 * Carries a nullable discussion count, so null stays distinct from zero.
 */
package com.lorlara.chat.data.bean.team.team_discuss

data class DiscussEvent(
    val discussNum: Int?
)
