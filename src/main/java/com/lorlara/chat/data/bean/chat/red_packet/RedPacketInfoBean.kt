/*
 * Serializable packet record in which splitVoList and the nested info's vars stay mutable after
 * construction.
 */
package com.lorlara.chat.data.bean.chat.red_packet

import java.io.Serializable

data class RedPacketInfoBean(
    val redPacketId: String,
    val userId: String,
    val title: String,
    val redPacketType: Int,
    val number: Int,
    val isTakeOver: Int,
    val expireTime: Long,
    val currentUserRedPacketInfo: CurrentUserRedPacketInfo,
    val splitVoList: MutableList<RedPacketItemBean>
) : Serializable {
    /**
     * As an inner class, each instance references an enclosing RedPacketInfoBean, and
     * serialization writes that outer object along with it.
     */
    inner class CurrentUserRedPacketInfo : Serializable {
        var isPassableTake: Int? = null
        var isTake: Int? = null
        var takeAmount: Int? = null
    }
}
