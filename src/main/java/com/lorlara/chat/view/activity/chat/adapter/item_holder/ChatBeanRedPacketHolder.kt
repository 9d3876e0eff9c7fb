/*
 * Binds a currency red packet message: it shows the title, dims the row when the packet has
 * expired or GlobalRedPacket reports it clicked or taken, and opens BeanRedPacketDialog for the
 * packet on tap.
 */
package com.lorlara.chat.view.activity.chat.adapter.item_holder

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.netease.nimlib.sdk.msg.model.IMMessage
import com.lorlara.chat.R
import com.lorlara.chat.base.adapter.BaseViewHolder
import com.lorlara.chat.common.utils.global.GlobalRedPacket
import com.lorlara.chat.data.chat.attachment.CurrencyPacketAttachment
import com.lorlara.chat.view.activity.chat.adapter.ChatAdapter
import com.lorlara.chat.view.dialog.BeanRedPacketDialog

/**
 * 货币红包消息
 */
class ChatBeanRedPacketHolder(itemView: View) : BaseViewHolder(itemView) {

    override fun init(adapter: ChatAdapter, msg: IMMessage?, position: Int) {
        val ivBg: ImageView = getView(R.id.ivBg) as ImageView
        val ivText: ImageView = getView(R.id.ivText) as ImageView
        val bom: TextView = getView(R.id.tvBom) as TextView

        // Alpha is reset to full first because a recycled holder may still carry the dimmed state
        // of an earlier packet.
        if (ivBg.alpha != 1f) {
            ivBg.alpha = 1f
        }

        if (ivText.alpha != 1f) {
            ivText.alpha = 1f
        }

        if (bom.alpha != 1f) {
            bom.alpha = 1f
        }

        val currencyPacketAttachment = msg?.attachment as CurrencyPacketAttachment

        // expireTime is compared with the current epoch milliseconds; expiry is checked before the
        // clicked-or-taken state, and either case dims all three views to half opacity.
        if (currencyPacketAttachment.expireTime < System.currentTimeMillis()) {
            ivBg.alpha = 0.5f
            ivText.alpha = 0.5f
            bom.alpha = 0.5f
        } else if (GlobalRedPacket.isClickOrTakeRedPacket(currencyPacketAttachment.currencyPacketId)) {
            ivBg.alpha = 0.5f
            ivText.alpha = 0.5f
            bom.alpha = 0.5f
        }

        bom.text = currencyPacketAttachment.title

        // The dialog opens even for dimmed packets.
        getView<View>(R.id.viewSubClick).setOnClickListener {
            BeanRedPacketDialog(itemView.context, currencyPacketAttachment.currencyPacketId).show()
        }
    }
}
