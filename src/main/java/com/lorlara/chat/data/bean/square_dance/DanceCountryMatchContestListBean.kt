/*
 * Pairs a nullable list of dance video entries with a nullable integer total.
 */
package com.lorlara.chat.data.bean.square_dance

data class DanceCountryMatchContestListBean(
    val list: List<DanceVideoListBean>?,
    val total: Int?,
)
