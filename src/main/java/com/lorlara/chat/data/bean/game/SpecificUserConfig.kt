/*
 * Holds three nullable user ids, each in its own named field.
 */
package com.lorlara.chat.data.bean.game

data class SpecificUserConfig(
    val qixiaogongUserId: String?,
    val qixiaogouUserId: String?,
    val qixiaoleUserId: String?
)
