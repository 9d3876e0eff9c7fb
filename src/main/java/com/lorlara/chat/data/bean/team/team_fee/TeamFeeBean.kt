/*
 * A fee option pairing a bean count with a money amount; only the selection flag can change.
 */
package com.lorlara.chat.data.bean.team.team_fee

data class TeamFeeBean(
    var isSelect: Boolean = false,
    val beanNum: Int?,
    val moneyNum: Int?,
)
