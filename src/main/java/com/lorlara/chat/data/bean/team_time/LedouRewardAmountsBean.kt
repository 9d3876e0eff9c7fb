/*
 * Pairs a balance that defaults to 0 with a nullable list of RewardConfigData entries.
 */
package com.lorlara.chat.data.bean.team_time

data class LedouRewardAmountsBean(
    val balance: Int = 0,
    val rewardConfigs: List<RewardConfigData>?
)
