/*
 * Wraps one nullable description string; data class equality compares that single value.
 */
package com.lorlara.chat.data.bean.user

data class UserDescription(
    val description:String?
)
