/*
 * Groups a race id, city, province and page number, each nullable.
 */
package com.lorlara.chat.data.bean.square_dance

data class DanceCountryMatchRaceNavigationBean(
    val cityId: Int?,
    val danceRaceId: String?,
    val page: Int?,
    val provinceId: Int?,
)
