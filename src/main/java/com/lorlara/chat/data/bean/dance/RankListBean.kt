/*
 * Holds one ranking entry; ranking defaults to 0 and score to 0.0, others nullable.
 */
package com.lorlara.chat.data.bean.dance

data class RankListBean(
    val award: String?,
    val danceRaceVideoId: String?,
    val nickname: String?,
    val ranking: Int = 0,
    val score: Double = 0.0,
    val userId: String?,
    val videoTitle: String?
)
