/*
 * Carries a single optional string id, which is null when constructed without arguments.
 */
package com.lorlara.chat.data.bean.square_dance

data class SignInDanceActiveBean(
    val id: String? = null
)
