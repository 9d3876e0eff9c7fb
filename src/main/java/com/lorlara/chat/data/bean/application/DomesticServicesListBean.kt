/*
 * A service type with detail text, an image and child types; every field may be null.
 */
package com.lorlara.chat.data.bean.application

data class DomesticServicesListBean(
    val childTypes: List<ChildType>?,
    val detail: String?,
    val imageUrl: String?,
    val serviceTypeId: Int?,
    val serviceTypeName: String?
)
