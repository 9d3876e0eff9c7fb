/*
 * Holds a service order's status codes plus its service type ids and names.
 */
package com.lorlara.chat.data.bean.application

/**
 * Any omitted field defaults to zero or null.
 */
data class DomesticServicesData(
    val orderStatus: Int = 0,
    val processingStatus: Int = 0,
    val processingType: Int = 0,
    val serviceTypeFid: Int = 0,
    val serviceTypeFname: String? = null,
    val serviceTypeSid: Int = 0,
    val serviceTypeSname: String? = null,
    val serviceOrderId: String? = null
)
