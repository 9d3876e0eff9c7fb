/*
 * Pairs a nullable tag with a nullable user id; StartDataBean searches entries by either.
 */
package com.lorlara.chat.data.bean.game

data class SpecificUsers(
    val tag: String?,
    val userId: String?
)
