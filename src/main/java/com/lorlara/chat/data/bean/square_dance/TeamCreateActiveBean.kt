/*
 * Carries one optional id, null by default, and is Java-serializable.
 */
package com.lorlara.chat.data.bean.square_dance

import java.io.Serializable

data class TeamCreateActiveBean(
    val id: String? = null,
) : Serializable
