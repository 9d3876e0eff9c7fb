/*
 * Holds one square-dance activity record as immutable values: place names with their ids,
 * coordinates, team and user fields, Long timestamps and Int flags.
 */
package com.lorlara.chat.data.bean.square_dance

import java.io.Serializable

/**
 * Implementing Serializable lets an instance be written whole by Java serialization, since every
 * property type here (Long, Int, Double, String) is itself serializable.
 */
data class DancingHistoryBean(
    val activityTime: Long,
    val address: String,
    val areaId: Int,
    val areaName: String,
    val cityId: Int,
    val cityName: String,
    val createTime: Long,
    val currency: Int,
    val danceActivityId: String,
    val danceStrength: Int,
    val danceTeamId: String,
    val danceTeamName: String,
    val endTime: Long,
    val isEnd: Int,
    val isFailure: Int,
    val lat: Double = 0.0,
    val lng: Double = 0.0,
    val nickname: String,
    val predictEndTime: Long,
    val provinceId: Int,
    val provinceName: String,
    val signNum: Int,
    val title: String,
    val userId: String
):Serializable {
}
