/*
 * Binds a game red packet row: the packet is drawn dimmed when it has expired or was already
 * clicked or taken, and a tap opens RedPacketDialog for its id with the sender's avatar and name.
 */
package com.lorlara.chat.view.activity.chat.adapter.item_holder

import android.annotation.SuppressLint
import android.view.View
import android.view.ViewGroup

import com.netease.nimlib.sdk.msg.model.IMMessage
import com.lorlara.chat.R
import com.lorlara.chat.base.adapter.BaseViewHolder
import com.lorlara.chat.common.utils.global.GlobalRedPacket
import com.lorlara.chat.data.chat.attachment.GameRedPacketAttachment
import com.lorlara.chat.data.chat.getLocalUser
import com.lorlara.chat.view.activity.chat.adapter.ChatAdapter
import com.lorlara.chat.view.dialog.RedPacketDialog

class ChatGameRedPacket(itemView: View) :
    BaseViewHolder(itemView) {
    @SuppressLint("SetTextI18n")
    override fun init(adapter: ChatAdapter, msg: IMMessage?, position: Int) {
        val view = getView<ViewGroup>(R.id.game_red_packet_root)
        // Held views are reused, so full opacity is restored before deciding whether this packet
        // should be dimmed.
        if (view.alpha != 1f) {
            view.alpha = 1f
        }
        val attachment = msg?.attachment as GameRedPacketAttachment
        if (attachment.expireTime < System.currentTimeMillis() || GlobalRedPacket.isClickOrTakeRedPacket(attachment.redPacketId)) {
            view.alpha = 0.5f
        }

        view.setOnClickListener {
            // getLocalUser may return null, in which case null is passed for the header and title;
            // dimmed packets still open the dialog.
            val user = getLocalUser(msg.fromAccount)
            val dialog = RedPacketDialog(itemView.context, attachment.redPacketId)
            dialog.setHeader(user?.avatar)
            dialog.setTitle(user?.name)
            dialog.show()
        }
    }
}
