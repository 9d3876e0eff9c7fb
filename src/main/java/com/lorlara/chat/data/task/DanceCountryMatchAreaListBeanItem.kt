/*
 * One top-level area with its nullable child areas and a local click flag.
 */
package com.lorlara.chat.data.task

data class DanceCountryMatchAreaListBeanItem(
    val areaId: Int?,
    val areaName: String?,
    val children: List<Children>?,
    var clickMore: Boolean = false//地址是否被点击过
)
