/*
 * Holds one race entry as a data class: nullable text fields, integer flags and counts that
 * default to zero, and one mutable selection flag.
 */
package com.lorlara.chat.data.bean.square_dance

data class DanceMonthlyHistoricalMonthBean(
    val auditDetail: String?,
    val danceRaceId: String?,
    val isCanUpdate: Int = 0,
    val isPermissions: Int = 0,
    val prompt: String?,
    val raceName: String?,
    val raceRule: String?,
    val raceStatus: Int=0,
    val teamNumber: Int = 0,
    var isSelect: Boolean = false
)
