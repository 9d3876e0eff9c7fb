/*
 * Holds an optional team type code, which defaults to null.
 */
package com.lorlara.chat.data.bean.application

data class TeamServerExtension(
       val teamType: Int? = null
)
