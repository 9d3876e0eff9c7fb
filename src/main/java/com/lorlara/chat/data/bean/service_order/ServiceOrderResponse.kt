/*
 * Wraps a list of ServiceOrderDetail entries in one response object.
 */
package com.lorlara.chat.data.bean.service_order

data class ServiceOrderResponse(
    val list: List<ServiceOrderDetail>
)
