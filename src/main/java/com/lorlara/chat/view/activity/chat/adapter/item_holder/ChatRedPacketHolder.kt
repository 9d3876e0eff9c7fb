/*
 * Binds a normal red-packet bubble. It uses the send-side or receive-side views depending on
 * getSend(), shows the packet title, and dims the bubble when the packet has expired or
 * GlobalRedPacket flags its id. A tap opens RedPacketDialog for that packet.
 */
package com.lorlara.chat.view.activity.chat.adapter.item_holder

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.netease.nimlib.sdk.msg.model.IMMessage
import com.lorlara.chat.R
import com.lorlara.chat.base.adapter.BaseViewHolder
import com.lorlara.chat.common.utils.global.GlobalRedPacket
import com.lorlara.chat.data.chat.attachment.RedPacketAttachment
import com.lorlara.chat.data.chat.getLocalUser
import com.lorlara.chat.view.activity.chat.adapter.ChatAdapter
import com.lorlara.chat.view.dialog.RedPacketDialog

class ChatRedPacketHolder(itemView: View) : BaseViewHolder(itemView){
    override fun init(adapter: ChatAdapter, msg: IMMessage?, position: Int) {
        // getSend() picks the matching layout pair here and on the next line, so the container and
        // the title always come from the same side.
        val redPacket = getView(if (getSend()) R.id.rlSend else R.id.rlReceive) as ViewGroup
        val title = getView(if (getSend()) R.id.tvSendTitle else R.id.tvReceiveTitle) as TextView
        // Reset before the dim check, because a reused view may still hold 0.5 from a previous
        // packet.
        if (redPacket.alpha != 1.0f) {
            redPacket.alpha = 1.0f
        }
        val attachment = msg?.attachment as RedPacketAttachment
        title.text = attachment.title
        // Dim packets that have expired or were already opened
        if (attachment.expireTime < System.currentTimeMillis() ||
            GlobalRedPacket.isClickOrTakeRedPacket(attachment.redPacketId)
        )
            // Example: expireTime 5000 read at 4000 ms stays opaque, unless the id is flagged.
            redPacket.alpha = 0.5f
        redPacket.setOnClickListener {
            // The dialog header shows the message sender's profile; if the lookup returns null,
            // both values passed are null.
            val toInfo = getLocalUser(msg.fromAccount)
            RedPacketDialog(itemView.context, attachment.redPacketId).apply {
                setHeader(toInfo?.avatar)
                setTitle(toInfo?.name)
            }.show()
        }
    }
}
