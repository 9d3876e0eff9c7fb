/*
 * Pairs a race id with its name; both are nullable and neither has a default, so both must be
 * passed.
 */
package com.lorlara.chat.data.bean.square_dance

data class History(
    val danceRaceId: String?,
    val raceName: String?
)
