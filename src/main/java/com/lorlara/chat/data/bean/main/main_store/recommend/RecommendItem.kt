/*
 * Holds one recommended goods entry as an immutable data class; every one of its properties is
 * nullable, so callers must handle null for any field.
 */
package com.lorlara.chat.data.bean.main.main_store.recommend

/**
 * goodsBrowseCount and goodsDetailUrls are typed Any?, so their runtime type must be checked
 * before use.
 */
data class RecommendItem(
    val amount: Int?,
    val coverUrl: String?,
    val currency: Int?,
    val currencyAmount: Int?,
    val currencyPrice: Int?,
    val goodsBrowseCount: Any?,
    val goodsDetailUrls: Any?,
    val goodsId: String?,
    val goodsName: String?,
    val goodsSubject: Int?,
    val goodsTypeId: Int?,
    val hotType: Int?,
    val imageUrl: String?,
    val isLike: Int?,
    val isLimited: Int?,
    val isSeckill: Int?,
    val limitNumber: Int?,
    val marketValue: Int?,
    val monthSales: String?,
    val seckillEndTime: Long?,
    val seckillNumber: Int?,
    val seckillStartTime: Long?,
    val seckillType: Int?,
    val supplierName: String?,
    val videoId: String?
)
