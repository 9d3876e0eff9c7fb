/*
 * Immutable data class of nullable product values, with seckill start and end times held as Long
 * and the rest as Int or String; equals, hashCode and copy cover every field.
 */
package com.lorlara.chat.data.bean.main.main_store

/**
 * No parameter has a default, so callers must pass all twenty-five, using null where a value is
 * missing.
 */
data class StoreInfoBean(
    val amount: Int?,
    val coverUrl: String?,
    val currency: Int?,
    val currencyAmount: Int?,
    val currencyPrice: Int?,
    val goodsBrowseCount: Int?,
    val goodsDetailUrls: String?,
    val goodsId: String?,
    val goodsName: String?,
    val goodsSubject: Int?,
    val goodsTypeId: Int?,
    val imageUrl: String?,
    val isLike: Int?,
    val marketValue: Int?,
    val monthSales: String?,
    val hotType: Int?,
    val isLimited:Int?,
    val isSeckill:Int?,
    val seckillEndTime: Long?,
    val seckillNumber: Int?,
    val seckillStartTime: Long?,
    val supplierName: String?,
    val videoId: String?,
    val limitNumber:Int?,
    val seckillType:Int?
)
