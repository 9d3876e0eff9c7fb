/*
 * Binds a row for a common event message by reading the message's CommonEventAttachment and
 * showing its content text in the tvNotify view.
 */
package com.lorlara.chat.view.activity.chat.adapter.item_holder

import android.annotation.SuppressLint
import android.view.View
import android.widget.TextView

import com.netease.nimlib.sdk.msg.model.IMMessage
import com.lorlara.chat.R
import com.lorlara.chat.base.adapter.BaseViewHolder
import com.lorlara.chat.data.chat.attachment.CommonEventAttachment
import com.lorlara.chat.view.activity.chat.adapter.ChatAdapter

class ChatCommonMsg(itemView: View) :
    BaseViewHolder(itemView) {
    @SuppressLint("SetTextI18n")
    override fun init(
        adapter: ChatAdapter,
        msg: IMMessage?,
        position: Int
    ) {
        val tv_notify = getView<TextView>(R.id.tvNotify)
        // The cast expects msg to be non-null and to carry a CommonEventAttachment; any other case
        // throws when the row is bound.
        val attachment = msg?.attachment as CommonEventAttachment
        tv_notify.text = attachment.content

    }
}
