/*
 * Describes one dance team, its captain and its main team. Every field is nullable, so any value
 * may be absent and readers must handle null.
 */
package com.lorlara.chat.data.bean.square_dance

data class DanceTeamData(
    val createTime: Long?,
    val currency: Int?, // 舞队货币
    val danceNum: Int?,
    val danceStrength: Int?, // 舞队总舞力
    val danceStrengthMonth: Int?, // 舞队本月舞力
    val danceTeamId: String?,
    val danceTeamName: String?,
    val nickname: String?, // 用户昵称
    val number: Int?,
    val signNum: Int?,
    val teamId: String?, // 主队号
    val teamName: String?, // 主队名称
    val userId: String? // 队长userId
)
