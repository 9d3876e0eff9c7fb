/*
 * Bundles DancingHistoryBean records with a total that is stored separately, not computed from
 * list.size.
 */
package com.lorlara.chat.data.bean.square_dance

data class DancingListResponse(
    val list: List<DancingHistoryBean>,
    val total: Int
)
