package com.lorlara.chat.view.fragment.main

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.netease.nimlib.sdk.RequestCallbackWrapper
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.netease.nimlib.sdk.msg.model.RecentContact
import com.netease.nimlib.sdk.team.model.TeamMember
import com.lorlara.chat.R
import com.lorlara.chat.common.utils.TimeUtils
import com.lorlara.chat.common.utils.expand.setBackGroundFilletByUri
import com.lorlara.chat.data.chat.getFriend
import com.lorlara.chat.data.chat.getLocalUser
import com.lorlara.chat.data.chat.queryLocalTeam
import com.lorlara.chat.data.chat.queryMemberList
import com.lorlara.chat.view.activity.shared.adapter.MessageSharedAdapter
import com.lorlara.chat.view.widget.setNineTeamHeadData

/**
 * 消息页会话列表，条目布局与分享页相同（message_shared_item），不显示勾选框
 */
class MessageAdapter : RecyclerView.Adapter<MessageSharedAdapter.ViewHolder>() {

    private var list = mutableListOf<RecentContact>()
    private var clickListener: OnItemClickListener? = null

    fun getData(): MutableList<RecentContact> = list

    fun setData(list: MutableList<RecentContact>) {
        this.list = list
        notifyDataSetChanged()
    }

    fun setItemClickListener(clickListener: OnItemClickListener) {
        this.clickListener = clickListener
    }

    override fun getItemCount(): Int = list.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MessageSharedAdapter.ViewHolder =
        MessageSharedAdapter.ViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.message_shared_item, parent, false)
        )

    override fun onBindViewHolder(holder: MessageSharedAdapter.ViewHolder, position: Int) {
        val item = list[position]
        holder.cBox.visibility = View.GONE
        holder.tvMsg.text = NoticeOrPushMsg.messageReminderCopy(
            item.msgType, item.attachment, item.content ?: "", item.recentMessageId
        )
        holder.tvTime.text = TimeUtils.getMsgFormatTime(item.time)
        // 未读数超过99显示99+
        holder.ivUnreadNum.visibility = if (item.unreadCount > 0) View.VISIBLE else View.GONE
        holder.ivUnreadNum.text = if (item.unreadCount > 99) "99+" else item.unreadCount.toString()
        if (item.sessionType == SessionTypeEnum.Team) {
            holder.ivUserHead.visibility = View.GONE
            holder.rlTeamHead.visibility = View.VISIBLE
            val team = queryLocalTeam(item.contactId)
            holder.tvName.text = if (team?.name.isNullOrEmpty())
                holder.itemView.context.getString(R.string.team) + "(" + (team?.memberCount ?: 0) + ")"
            else team?.name
            queryMemberList(item.contactId, object : RequestCallbackWrapper<List<TeamMember>>() {
                override fun onResult(code: Int, result: List<TeamMember>?, exception: Throwable?) {
                    if (code != 200 || result.isNullOrEmpty() || list.getOrNull(holder.adapterPosition)?.contactId != item.contactId) return
                    // 最多取9个成员头像拼九宫格
                    val headList = result.take(9).map { getLocalUser(it.account)?.avatar ?: "" }
                    holder.itemView.context.setNineTeamHeadData(holder, headList)
                }
            })
        } else {
            holder.rlTeamHead.visibility = View.GONE
            holder.ivUserHead.visibility = View.VISIBLE
            val user = getLocalUser(item.contactId)
            val alias = getFriend(item.contactId)?.alias
            holder.tvName.text = if (!alias.isNullOrEmpty()) alias else user?.name ?: item.contactId
            holder.ivUserHead.setBackGroundFilletByUri(user?.avatar ?: "", R.drawable.ic_user_portrait, 8f)
        }
        holder.itemView.setOnClickListener { clickListener?.itemClick(item, holder.adapterPosition) }
    }

    interface OnItemClickListener {
        fun itemClick(recentContact: RecentContact, position: Int)
    }
}
