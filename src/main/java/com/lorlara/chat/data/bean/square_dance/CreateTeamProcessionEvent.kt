/*
 * Carries a single nullable id, defaulting to null, compared by value.
 */
package com.lorlara.chat.data.bean.square_dance

data class CreateTeamProcessionEvent(
    val id: String? = null,
)
