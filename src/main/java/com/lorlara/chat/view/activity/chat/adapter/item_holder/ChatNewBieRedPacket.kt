/*
 * Binds a newbie red-packet bubble in the chat list. The container is dimmed when the packet's
 * expiry has passed or GlobalRedPacket flags its id. Tapping it opens a RedPacketDialog for that
 * id, headed with the sender's avatar and name.
 */
package com.lorlara.chat.view.activity.chat.adapter.item_holder

import android.view.View
import android.view.ViewGroup
import com.netease.nimlib.sdk.msg.model.IMMessage
import com.lorlara.chat.R
import com.lorlara.chat.base.adapter.BaseViewHolder
import com.lorlara.chat.common.utils.global.GlobalRedPacket
import com.lorlara.chat.data.chat.attachment.NewbieRedPacketAttachment
import com.lorlara.chat.data.chat.getLocalUser
import com.lorlara.chat.view.activity.chat.adapter.ChatAdapter
import com.lorlara.chat.view.dialog.RedPacketDialog

class ChatNewBieRedPacket(itemView: View) : BaseViewHolder(itemView){
    override fun init(adapter: ChatAdapter, msg: IMMessage?, position: Int) {
        val redPacketBg = getView(R.id.clNewBieRP) as ViewGroup
        // Restore full opacity first, since a view bound to an earlier dimmed message would
        // otherwise keep its 0.5 alpha.
        if (redPacketBg.alpha != 1.0f) {
            redPacketBg.alpha = 1.0f
        }
        val attachment = msg?.attachment as NewbieRedPacketAttachment
        // Dim packets that have expired or were already opened
        if (attachment.expireTime < System.currentTimeMillis() ||
            GlobalRedPacket.isClickOrTakeRedPacket(attachment.redPacketId)
        )
            // Example: an expireTime of 1000 checked at 2000 ms dims the bubble, whatever
            // GlobalRedPacket reports.
            redPacketBg.alpha = 0.5f

        redPacketBg.setOnClickListener {
            // The sender is looked up when the bubble is tapped, not at bind time; a null result
            // leaves the dialog's header and title null.
            val toInfo = getLocalUser(msg.fromAccount)
            RedPacketDialog(itemView.context, attachment.redPacketId).apply {
                setHeader(toInfo?.avatar)
                setTitle(toInfo?.name)
            }.show()
        }
    }
}
