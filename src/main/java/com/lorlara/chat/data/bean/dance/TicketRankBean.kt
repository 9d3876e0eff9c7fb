/*
 * Holds nullable assist rank, assist ticket count, video id and title.
 */
package com.lorlara.chat.data.bean.dance

data class TicketRankBean(
    val assistRank: Int?,
    val assistTicket: Int?,
    val danceRaceVideoId: String?,
    val videoTitle: String?
)
