/*
 * Holds one low-price recommended store item, with its price, sales, seckill and media fields.
 */
package com.lorlara.chat.data.bean.main.main_store.recommend

/**
 * Every field except seckillType is nullable, so readers must handle null. Equality and copy() go
 * by all the fields.
 */
data class LowPrice(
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
    val hotType: Int?,
    val imageUrl: String?,
    val isLike: Int?,
    val isLimited: Int?,
    val isSeckill: Int?,
    val marketValue: Int?,
    val monthSales: String?,
    val seckillEndTime: Long?,
    val seckillNumber: Int?,
    val seckillStartTime: Long?,
    val supplierName: String?,
    val seckillType: Int,
    val videoId: String?
)
