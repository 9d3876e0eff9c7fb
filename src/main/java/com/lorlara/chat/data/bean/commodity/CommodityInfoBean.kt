package com.lorlara.chat.data.bean.commodity

/**
 * Numeric fields default to 0 when omitted; string fields and seckillType are nullable with no
 * default, so they must be passed, possibly as null.
 */
data class CommodityInfoBean(
    val amount: Int = 0,//浏览人数
    val coverUrl: String?,//商品封面极速
    val currency: Int = 0,//货币类型
    val currencyAmount: Int = 0,//货币数量
    val currencyPrice: Int = 0,//换算后金币
    val goodsBrowseCount: Int = 0,//浏览人数
    val goodsDetailUrls: String?,//商品详情图片
    val goodsId: String?,//商品ID
    val goodsName: String?,//商品名称
    val goodsSubject: Int = 0,//商品主体 1豆丁礼物 2广告 3话费 4充值卡 5电影票
    val goodsTypeId: Int = 0,//商品类型
    val hotType: Int = 0,//是否热卖 0否 1热卖
    val imageUrl: String?,//商品图片
    val isLike: Int = 0,//商品是否喜爱 0否1喜爱
    val isLimited: Int = 0,//限时店铺 0普通商品 1限时商品
    val isSeckill: Int = 0,//是否秒后商品 0否 1秒杀
    val marketValue: Int = 0,//市场价格
    val monthSales: String?,
    val seckillEndTime: Long = 0,//秒杀结束时间，秒杀商品时 返回
    val seckillType: Int?,//秒杀类型 0每天 1单次
    val seckillNumber: Int = 0,//秒杀库存,秒杀商品时 返回
    val seckillStartTime: Long = 0,//秒杀开始时间，秒杀商品时 返回
    val supplierName: String?,//商品供应商
    val videoId: String?,//商品视频id
    val limitNumber: Int = 0//限时商品活动剩余数量 0 时不可购买
)
