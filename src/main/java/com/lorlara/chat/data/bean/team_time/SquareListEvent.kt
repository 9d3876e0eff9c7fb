/*
 * Carries an item position with like and discuss counts; tabPosition defaults null.
 */
package com.lorlara.chat.data.bean.team_time

data class SquareListEvent(
    val position: Int,
    val likeNum: Int,
    val discussNum: Int,
    val tabPosition: Int? = null
)
