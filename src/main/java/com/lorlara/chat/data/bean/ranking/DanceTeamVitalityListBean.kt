/*
 * Pairs a nullable list of DanceTeamVitalityData rows with a nullable total count.
 */
package com.lorlara.chat.data.bean.ranking

data class DanceTeamVitalityListBean(
    val list: List<DanceTeamVitalityData>?,
    val total: Int?
)
