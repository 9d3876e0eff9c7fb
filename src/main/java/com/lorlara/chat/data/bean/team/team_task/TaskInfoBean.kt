/*
 * Holds one team task or activity record as an immutable value, with location, time, author and
 * applicant details in nullable properties, so callers must handle any of them being absent.
 */
package com.lorlara.chat.data.bean.team.team_task

/**
 * Being a data class, equality, hashing and copy() use all constructor properties. Only amount has
 * a default, so constructor calls that omit it get 0, while every other property must be passed,
 * even as null.
 */
data class TaskInfoBean(
    val activityApplies: List<ActivityApply>?,
    val activityId: String?,
    val activityTime: Long?,
    val activityType: Int?,
    val address: String?,
    val amount: Int = 0,
    val areaId: Int?,
    val areaName: String?,
    val cityId: Int?,
    val cityName: String?,
    val createTime: Long?,
    val detail: String?,
    val endStatus: Int?,
    val endTime: Long?,
    val headerUrl: String?,
    val imageUrls: String?,
    val isPartake: Int?,
    val nickname: String?,
    val provinceId: Int?,
    val provinceName: String?,
    val tag: Int?,
    val takeWay: Int?,
    val teamId: String?,
    val teamName: String?,
    val title: String?,
    val userId: String?
)
