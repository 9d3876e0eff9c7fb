/*
 * Makes a team-invite bubble open TeamInfoActivity on tap, passing the message's session id under
 * the "session" extra.
 */
package com.lorlara.chat.view.activity.chat.adapter.item_holder

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import com.netease.nimlib.sdk.msg.model.IMMessage
import com.lorlara.chat.R
import com.lorlara.chat.base.adapter.BaseViewHolder
import com.lorlara.chat.view.activity.chat.adapter.ChatAdapter
import com.lorlara.chat.view.activity.team.team_info.TeamInfoActivity

class ChatTeamInviteHolder(itemView: View) : BaseViewHolder(itemView){
    override fun init(adapter: ChatAdapter, msg: IMMessage?, position: Int) {
        (getView(R.id.lnTeamInvite) as ViewGroup).setOnClickListener {
            // With a null msg, the "session" extra is still added but holds null.
            itemView.context.startActivity(
                Intent(
                    itemView.context,
                    TeamInfoActivity::class.java
                ).putExtra("session", msg?.sessionId)
            )
        }
    }
}
