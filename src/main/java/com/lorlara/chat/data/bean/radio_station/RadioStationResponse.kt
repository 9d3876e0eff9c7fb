/*
 * Pairs a list of audio station entries with a list of video station entries.
 */
package com.lorlara.chat.data.bean.radio_station

data class RadioStationResponse(
    val fmStationVos: List<RadioStationAudioBean>,
    val tvStationVos: List<RadioStationVideoBean>
)
