/*
 * Data class holding one Int index, with no range check, so two instances are equal when their
 * indexes match.
 */
package com.lorlara.chat.data.bean.main.event

data class SelectEvent(
    val index: Int,
)
