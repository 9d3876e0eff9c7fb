/*
 * Binds the tip row shown for a revoked message, filling tvNotify when the remote extension marks
 * the message as a revoke tip.
 */
package com.lorlara.chat.view.activity.chat.adapter.item_holder

import android.annotation.SuppressLint
import android.view.View
import android.widget.TextView

import com.netease.nimlib.sdk.msg.model.IMMessage
import com.lorlara.chat.R
import com.lorlara.chat.base.adapter.BaseViewHolder
import com.lorlara.chat.common.utils.global.GlobalUser
import com.lorlara.chat.view.activity.chat.adapter.ChatAdapter

/**
 *
 * 文件描述：撤销消息的提示类型
 */
class ChatMsgTipHolder(itemView: View) :
    BaseViewHolder(itemView) {
    @SuppressLint("SetTextI18n")
    override fun init(
        adapter: ChatAdapter,
        msg: IMMessage?,
        position: Int
    ) {
        val tv_notify = getView<TextView>(R.id.tvNotify)
        val tv_invite_notify = getView<TextView>(R.id.tvInviteUser)
        var fromAccount:String?=null
        val remoteExtension = msg?.remoteExtension
        val revokeTipMsgKey = remoteExtension?.get("revokeTipMsgKey")
        // A missing key becomes the string "null", which fails the check below, so tvNotify is
        // shown but its text is not set.
        val value = revokeTipMsgKey.toString()
        if (tv_notify != null) {
            tv_notify.visibility = View.VISIBLE
            if (value == "revokeTipMsg") {
                // Elvis binds tighter than ==, so the sender account is compared with the local
                // account: the local user sees 你撤回了一条消息, others see the nickname, or 未命名, before
                // 撤回了一条消息.
                val notice: CharSequence =
                if(msg?.fromAccount ?:fromAccount == GlobalUser.account){
                "你撤回了一条消息"
                } else
                (msg?.fromNick ?: "未命名") + " 撤回了一条消息"
                tv_notify.text = notice
            }
        }
    }
}
