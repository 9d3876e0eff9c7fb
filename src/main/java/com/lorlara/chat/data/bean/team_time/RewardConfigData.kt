/*
 * Holds reward option values; isSelect is the only field mutable after construction.
 */
package com.lorlara.chat.data.bean.team_time

data class RewardConfigData(
    val currency : Int = 0,
    val currencyRewardId : Int = 0,
    val rewardType: Int?,
    var isSelect : Boolean = false
)
