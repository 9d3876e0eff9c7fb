/*
 * Carries one nullable integer, number, with data-class equality and copy.
 */
package com.lorlara.chat.data.bean.team.team_square

data class SquareFollowCount(
    val number: Int?
)
