/*
 * Immutable holder of store-level keys and the H5 and API base URIs.
 */
package com.lorlara.chat.data.bean

data class StoreConfigBean(
    val inviteCode: String,
    val nimKey: String,
    val wxAppId: String,
    val qiNiuHost: String,
    val h5Uri: String,
    val apiUri: String,
)
