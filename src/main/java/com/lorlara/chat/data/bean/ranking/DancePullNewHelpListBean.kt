/*
 * Pairs a nullable list of DancePullNewHelpData rows with a nullable total count.
 */
package com.lorlara.chat.data.bean.ranking

data class DancePullNewHelpListBean(
    val list: List<DancePullNewHelpData>?,
    val total: Int?
)
