/*
 * Pairs a list of competition entries with a total; both nullable.
 */
package com.lorlara.chat.data.bean.square_dance

data class DanceCompetitionListBean(
    val list: List<DanceCompetitionData>?,
    val total: Int?
)
