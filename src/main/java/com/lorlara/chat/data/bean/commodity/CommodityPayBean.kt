/*
 * Immutable data class holding one nullable id; equality compares that id.
 */
package com.lorlara.chat.data.bean.commodity

data class CommodityPayBean(
    val id: String?//预生成订单ＩＤ
)
