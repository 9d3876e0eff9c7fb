/*
 * Describes one video station entry; only numTip and isSelect can change after construction.
 */
package com.lorlara.chat.data.bean.radio_station

data class RadioStationVideoBean(
    var numTip: String,
    val stationName: String,
    val url: String,
    var isSelect: Boolean,
    val tvStationId: String,
    val isConstant: Int
)
