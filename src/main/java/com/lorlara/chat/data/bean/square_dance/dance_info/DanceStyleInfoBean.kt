/*
 * Groups nullable fields and lists of nested records. Only auditDetail, raceName and
 * ceremonyVideoUrls default to null, so every other argument must be passed.
 */
package com.lorlara.chat.data.bean.square_dance.dance_info

data class DanceStyleInfoBean(
    val auditDetail: String? = null,
    val raceName: String? = null,
    val ceremonyVideoUrls: List<String>? = null,
    val deputyDirectors: List<DeputyDirector>?,
    val director: Director?,
    val isAllowUpload: Int?,
    val notice: String?,
    val presidents: List<President>?,
    val persons: List<PersonsData>?,
    val resumeZoneId: Int?,
    val teams: List<Team>?,
    val zoneName: String?,
)
