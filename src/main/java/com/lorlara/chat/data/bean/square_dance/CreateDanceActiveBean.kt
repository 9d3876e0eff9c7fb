/*
 * Data holder with one optional id that defaults to null when omitted.
 */
package com.lorlara.chat.data.bean.square_dance

data class CreateDanceActiveBean(
    val id: String? = null,
)
