/*
 * Holds one child area's id, name and image URL, each of which may be null.
 */
package com.lorlara.chat.data.task

data class Children(
    val areaId: Int?,
    val areaName: String?,
    val imageUrl: String?
)
