/*
 * Groups four reassignable store lists; each list, and every element except in recommendList, may
 * be null.
 */
package com.lorlara.chat.data.bean.main.main_store.recommend

data class RecommendStoreBean(
    var boutique: List<Boutique?>?,
    var lowPrice: List<LowPrice?>?,
    var recommendList: List<RecommendItem>?,
    var seckillGoods: List<SeckillGood?>?
)
