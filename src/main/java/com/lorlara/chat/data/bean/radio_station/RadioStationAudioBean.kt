/*
 * Describes one audio station entry; only numTip and isSelect can change.
 */
package com.lorlara.chat.data.bean.radio_station

data class RadioStationAudioBean(
    var numTip: String,
    val stationName: String,
    val fmName: String,
    val url: String,
    val fmStationId: String,
    var isSelect: Boolean
)
