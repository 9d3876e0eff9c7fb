/*
 * Holds only a nullable activity id, null by default, for ending a dance activity.
 */
package com.lorlara.chat.data.bean.square_dance

data class EndDanceActiveBean(
    val id: String? = null // 活動 Id
)
