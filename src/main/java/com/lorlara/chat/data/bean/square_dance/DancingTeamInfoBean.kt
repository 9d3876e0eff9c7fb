/*
 * Holds one dance team's figures, such as strength, counts and currency, together with its team
 * and user ids and names, all immutable.
 */
package com.lorlara.chat.data.bean.square_dance

/**
 * Every property has a default, so Kotlin also gives it a no-argument constructor.
 */
data class DancingTeamInfoBean(
    val createTime: Long = 0,
    val currency: Int = 0,
    val danceNum: Int = 0,
    val danceStrengthMonth: Int = 0,
    val danceStrength: Int = 0, // 跳舞力
    val danceTeamId: String? = null,
    val danceTeamName: String? = null,
    val nickname: String? = null,
    val number: Int = 0,
    val signNum: Int = 0,
    val teamId: String? = null,
    val teamName: String? = null,
    val userId: String? = null
)
