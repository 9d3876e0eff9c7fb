/*
 * Serializable immutable trio of Int values, compared by value across all three fields.
 */
package com.lorlara.chat.data.bean.chat.red_packet

import java.io.Serializable

data class CurrentUserCurrencyPacketInfoVo(
    val isPassableTake: Int,
    val isTake: Int,
    val takeNum: Int
) : Serializable
