/*
 * Holds one service order as an immutable value, with customer and consignee contacts, province,
 * city and area id/name pairs, two service-type id/name pairs, worker details, status codes, and
 * text and image URLs.
 */
package com.lorlara.chat.data.bean.application

/**
 * The five Long times default to 0 when left out; every other property is nullable with no
 * default, so callers must pass each one, even as null.
 */
data class SetServiceOrderClassBean(
    val address: String?,
    val amount: Int?,
    val applyTime: Long = 0,
    val areaId: Int?,
    val areaName: String?,
    val cancelDetail: String?,
    val cancelTime: Long = 0,
    val cityId: Int?,
    val cityName: String?,
    val cnee: String?,
    val cneeMobile: String?,
    val completeDetail: String?,
    val completeImageUrl: String?,
    val completeTime: Long = 0,
    val createTime: Long = 0,
    val mobile: String?,
    val nickname: String?,
    val orderStatus: Int?,
    val processingStatus: Int?,
    val processingType: Int?,
    val provinceId: Int?,
    val provinceName: String?,
    val serviceDetail: String?,
    val serviceImageUrl: String?,
    val serviceOrderId: String?,
    val serviceTime: Long = 0,
    val serviceTypeFid: Int?,
    val serviceTypeFname: String?,
    val serviceTypeSid: Int?,
    val serviceTypeSname: String?,
    val teamId: String?,
    val userId: String?,
    val workerHeaderUrl: String?,
    val workerId: String?,
    val workerMobile: String?,
    val workerName: String?
)
