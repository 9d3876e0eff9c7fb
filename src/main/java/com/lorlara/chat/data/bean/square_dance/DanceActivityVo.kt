/*
 * Immutable record of an activity's time, place, team, user and count fields; every field except
 * lat and lng must be passed in.
 */
package com.lorlara.chat.data.bean.square_dance

data class DanceActivityVo(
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
    val endTime: Int,
    val isEnd: Int,
    val isFailure: Int,
    val lat: Double = 0.0,
    val lng: Double = 0.0,
    val nickname: String,
    val predictEndTime: Int,
    val provinceId: Int,
    val provinceName: String,
    val signNum: Int,
    val title: String,
    val userId: String
)
