/*
 * Records which account opened each red packet, using the packet id itself as a key in the default
 * MMKV store.
 */
package com.lorlara.chat.common.utils.global

import com.tencent.mmkv.MMKV

object GlobalRedPacket {


    fun redPacketTakeOrClick(redPacketId: String?) {
        MMKV.defaultMMKV()?.encode(redPacketId, GlobalUser.getAccount())
    }

    fun isClickOrTakeRedPacket(redPacketId: String?): Boolean {
        val account = MMKV.defaultMMKV()?.getString(redPacketId, "")
        // A record saved under another account counts as not taken.
        if (account.isNullOrEmpty()) return false
        return account == GlobalUser.getAccount()
    }
}
