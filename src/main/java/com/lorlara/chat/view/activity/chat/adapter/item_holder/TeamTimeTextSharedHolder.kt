/*
 * Binds a chat row for a shared team-time text: it shows the shared item's title in the send-side
 * or receive-side views, chosen by getSend(), and on tap opens TeamTimeInfoActivity with the
 * item's album id and subject as extras.
 */
package com.lorlara.chat.view.activity.chat.adapter.item_holder

import android.content.Intent
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.netease.nimlib.sdk.msg.model.IMMessage
import com.lorlara.chat.R
import com.lorlara.chat.base.adapter.BaseViewHolder
import com.lorlara.chat.data.chat.attachment.TeamTimeTextSharedAttachment
import com.lorlara.chat.view.activity.chat.adapter.ChatAdapter
import com.lorlara.chat.view.activity.team_time.info.TeamTimeInfoActivity

class TeamTimeTextSharedHolder(itemView: View) : BaseViewHolder(itemView) {
    override fun init(adapter: ChatAdapter, msg: IMMessage?, position: Int) {
        val tvTeamTimeTextSharedContent =
            if (this.getSend()) this.getView<TextView>(R.id.tvSendContent) else this.getView<TextView>(
                R.id.tvReceiveContent
            )


        val llTeamTimeTextSharedContent =
            if (this.getSend()) this.getView<LinearLayout>(R.id.llSendContent)
            else this.getView<LinearLayout>(R.id.llReceiveContent)
        // A null message or attachment leaves the title empty and sends null extras; a non-null
        // attachment of another type fails the cast.
        val attachment: TeamTimeTextSharedAttachment? =
            msg?.attachment as TeamTimeTextSharedAttachment?

        tvTeamTimeTextSharedContent.text = attachment?.teamTimeDetailBean?.title

        // The listener captures this bind's attachment, so each rebind replaces it with the
        // current message's values.
        llTeamTimeTextSharedContent.setOnClickListener {
            itemView.context.startActivity(
                Intent(
                    itemView.context,
                    TeamTimeInfoActivity::class.java
                ).putExtra(
                    "team_time_info_album_id",
                    attachment?.teamTimeDetailBean?.albumId
                )
                    .putExtra(
                        "team_time_info_type",
                        attachment?.teamTimeDetailBean?.subject
                    )
            )
        }
    }
}
