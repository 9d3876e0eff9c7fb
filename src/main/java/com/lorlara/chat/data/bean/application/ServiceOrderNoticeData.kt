/*
 * Links a service order id to a team id; both may be null.
 */
package com.lorlara.chat.data.bean.application

data class ServiceOrderNoticeData(
    val serviceOrderId: String?,
    val teamId: String?
)
