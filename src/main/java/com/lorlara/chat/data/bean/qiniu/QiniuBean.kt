/*
 * Immutable holder for a domain, a token and an expiry number.
 */
package com.lorlara.chat.data.bean.qiniu

import androidx.annotation.Keep

@Keep
data class QiniuBean(
    val domain: String,
    val token: String,
    val expire: Long
)
