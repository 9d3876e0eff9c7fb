/*
 * Holds a single red packet id; unlike the item bean, it is not Serializable.
 */
package com.lorlara.chat.data.bean.chat.red_packet

data class RedPacketSendBean(
    val redPacketId:String
)
