/*
 * Shows recent conversations as a checkable list, followed by one footer row that shows its empty
 * text only when there are no conversations. Each row is bound through setMessageItemData. That
 * method restores the checkbox from checkDataList, fills the message text and time, then fills the
 * name and avatar. Team rows load up to nine member avatars asynchronously. One-to-one rows use
 * local friend and user data and fall back to a remote user query. checkDataList is shared by all
 * rows: checkbox changes add or remove entries, and every removal method also drops the removed
 * contact from it. updateItem passes the contact as a payload, which makes the three-argument
 * onBindViewHolder rebind only that row.
 */
package com.lorlara.chat.view.activity.shared.adapter

import android.app.Activity
import android.text.style.ImageSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.finalteam.toolsfinal.StringUtils
import com.blankj.utilcode.util.ConvertUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.netease.nim.uikit.business.session.emoji.MoonUtil
import com.netease.nimlib.sdk.RequestCallbackWrapper
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.netease.nimlib.sdk.msg.model.RecentContact
import com.netease.nimlib.sdk.team.model.TeamMember
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo
import com.lorlara.chat.R
import com.lorlara.chat.common.utils.GlideUtils
import com.lorlara.chat.common.utils.TimeUtils
import com.lorlara.chat.data.bean.contact.Contact
import com.lorlara.chat.data.bean.contact_response.ContactEvent
import com.lorlara.chat.data.chat.attachment.TeamInviteAttachment
import com.lorlara.chat.data.chat.getFriend
import com.lorlara.chat.data.chat.getLocalUser
import com.lorlara.chat.data.chat.getRemoteUser
import com.lorlara.chat.data.chat.queryLocalTeam
import com.lorlara.chat.data.chat.queryMemberList
import com.lorlara.chat.view.fragment.main.NoticeOrPushMsg
import com.lorlara.chat.view.widget.BaseTeamHeaderViewHolder
import com.lorlara.chat.view.widget.setNineTeamHeadData
import org.greenrobot.eventbus.EventBus

/**
 * When activity is given, setFriendData skips avatar loading once it is finishing or destroyed.
 * When it is null, setFriendData sets only the name and never loads the avatar.
 */
class MessageSharedAdapter(private val activity: Activity? = null) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * setData replaces this reference with the caller's list instead of copying it, so later
     * changes to that list show up here.
     */
    private var list = mutableListOf<RecentContact>()

    /**
     * Contacts currently checked. Membership is tested by equality through contains and remove,
     * and addCheckDataToList keeps out duplicates.
     */
    private val checkDataList = mutableListOf<RecentContact>()
    /**
     * Read-only typed view backed by the same mutable list, so it reflects later check changes.
     */
    val checkData: List<RecentContact>
        get() = checkDataList
    @JvmName("checkData") fun getCheckData() = checkData

    private var checkListener: OnCheckListener? = null
    private var clickListener: OnItemClickListener? = null

    companion object {
        /**
         * View type of the footer row. It only has to differ from the default type 0 that
         * super.getItemViewType returns.
         */
        const val EMPTY_VIEW = 0x00001001
    }

    /**
     * The position one past the last contact is the footer. With 3 contacts, positions 0 to 2 are
     * rows and 3 is the footer.
     */
    override fun getItemViewType(position: Int): Int {
        return if (position == list.size) {
            EMPTY_VIEW
        } else {
            super.getItemViewType(position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == EMPTY_VIEW) {
            EmptyHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.adapter_empty_item, parent, false)
            )
        } else {
            ViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.message_shared_item, parent, false)
            )
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is EmptyHolder) {
            holder.bind()
        } else if (holder is ViewHolder) {
            val item = list[position]
            setMessageItemData(holder, item, position)
        }
    }

    //解决条目刷新导致的checkbox显示与选中数据不同步问题
    private fun setMessageItemData(holder: ViewHolder, item: RecentContact?, position: Int) {
        // The previous listener is detached before isChecked is restored. Otherwise, restoring a
        // recycled holder would fire the old row's listener and add or remove the wrong contact.
        holder.cBox.setOnCheckedChangeListener(null)
        if (item != null) {
            // The checkbox state comes from the selection list, not the view, so recycled holders
            // show the right state.
            holder.cBox.isChecked = checkDataList.contains(item)
            holder.cBox.setOnCheckedChangeListener { buttonView, isChecked ->
                if (isChecked) {
                    addCheckDataToList(item)
                } else {
                    removeCheckData(item)
                }
                // Reports the selection size after the change. Checking a third contact passes 3.
                checkListener?.onCheck(position, item, checkDataList.size)
            }
            // Invitation attachments hide the message line entirely.
            holder.tvMsg.visibility =
                if (item.attachment is TeamInviteAttachment) View.GONE else View.VISIBLE
            // Text messages get emoji faces rendered as bottom-aligned image spans. Other types
            // show a reminder string built from type, attachment, content and message id.
            if (item.msgType == MsgTypeEnum.text) {
                MoonUtil.identifyFaceExpression(
                    holder.itemView.context, holder.tvMsg, item.content, ImageSpan.ALIGN_BOTTOM,
                    0.3f
                )
            } else {
                holder.tvMsg.text = NoticeOrPushMsg.messageReminderCopy(
                    item.msgType,
                    item.attachment,
                    item.content,
                    item.recentMessageId
                )
            }
            //设置时间
            holder.tvTime.text = TimeUtils.getMsgFormatTime(item.time)
            //条目点击事件
            holder.itemView.setOnClickListener {
                // Flipping the checkbox here runs its change listener. A row tap therefore updates
                // the selection and notifies the check listener before the click listener is
                // called.
                holder.cBox.isChecked = !holder.cBox.isChecked
                clickListener?.itemClick(item, position)
            }
            //条目长按事件
            holder.itemView.setOnLongClickListener {
                clickListener?.itemLongClick(
                    holder.itemView,
                    item, position
                )
                // Returning true consumes the long press, so no click follows it.
                true
            }
            //设置头像
            when (item.sessionType) {
                SessionTypeEnum.Team -> {
                    holder.ivUserHead.visibility = View.GONE
                    holder.rlTeamHead.visibility = View.VISIBLE
                    val team = queryLocalTeam(item.contactId)
                    if (team != null) {
                        // An empty team name is replaced by the team label followed by the member
                        // count in parentheses.
                        var name = team.name
                        if (StringUtils.isEmpty(name)) {
                            name = holder.itemView.context.getString(R.string.team) + "(" +
                                    team.memberCount + ")"
                        }
                        holder.tvName.text = name
                        // The member query runs only when the team has an id. Until it returns,
                        // the grid keeps whatever the holder showed before.
                        if (team.id != null) {
                            queryMemberList(team.id, object : RequestCallbackWrapper<List<TeamMember>>(){
                                override fun onResult(code: Int, result: List<TeamMember>?, exception: Throwable?) {
                                    // Holders are recycled while the query runs. The avatars are
                                    // applied only if the holder's current position still maps to
                                    // the same contact.
                                    if (code == 200 && list.getOrNull(holder.adapterPosition) == item) {
                                        if (!result.isNullOrEmpty()) {
                                            val accountList = arrayListOf<String>()
                                            val headList = arrayListOf<String>()
                                            // At most nine members feed the grid, so a team of 12
                                            // uses the first nine. A member without a local avatar
                                            // adds an empty string, which keeps the grid positions
                                            // aligned.
                                            val count = if (result.size > 9) 9 else result.size
                                            for (i in 0 until count) {
                                                accountList.add(result[i].account)
                                                headList.add(getLocalUser(result[i].account)?.avatar ?: "")
                                            }
                                            holder.itemView.context.setNineTeamHeadData(holder, headList)
                                        }
                                    }
                                }
                            })
                        }
                    }
                }
                SessionTypeEnum.P2P ->{
                    //这应该是好友
                    holder.rlTeamHead.visibility = View.GONE
                    holder.ivUserHead.visibility = View.VISIBLE
                    //给控件赋值
                    //先从本地找数据
                    val friend = getFriend(item.contactId)
                    val localUser = getLocalUser(item.contactId)
                    // Local data is used only when both the friend record and the user info exist.
                    // Otherwise the row waits for the remote query.
                    if (friend != null && localUser != null) {
                        //数据赋值
                        val contactBean = Contact(friend, localUser)
                        setFriendData(holder, contactBean)
                        //判断是否需要重新请求Data
                        val displayName = contactBean.displayName
                        val avatar = contactBean.avatar
                        // Even with local data, an empty name or avatar triggers a remote query,
                        // and its result overwrites these fields when it returns.
                        if (displayName.isNullOrEmpty() || avatar.isNullOrEmpty()) {
                            //名字或头像为空，需要去服务器请求
                            setRemoteData(item.contactId, holder)
                        }
                    } else {
                        //未有数据，去服务器请求
                        setRemoteData(holder = holder, account = item.contactId)
                    }
                }
                else -> {

                }
            }
        }
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        // Partial rebind: the first payload is taken as the RecentContact to show, as sent by
        // updateItem. Without payloads, the call goes through super to the full bind.
        if (payloads.isNotEmpty() && holder is ViewHolder) {
            val item = payloads[0] as RecentContact
            setMessageItemData(holder, item, position)
        } else {
            super.onBindViewHolder(holder, position, payloads)
        }
    }

    // 添加选中Item到选中集合中
    private fun addCheckDataToList(dataItem: RecentContact) {
        if (!checkDataList.contains(dataItem)) {
            checkDataList.add(dataItem)
        }
    }

    //从选中集合中移除选中Item
    private fun removeCheckData(dataItem: RecentContact) {
        if (checkDataList.contains(dataItem)) {
            checkDataList.remove(dataItem)
        }
    }

    /**
     * 远程请求好友信息
     */
    private fun setRemoteData(account: String, holder: ViewHolder){
        // friend may be null here. It is read before the request and paired with the first user
        // info the request returns.
        val friend = getFriend(account)
        getRemoteUser(account, object : RequestCallbackWrapper<List<NimUserInfo>>() {
            override fun onResult(
                code: Int,
                result: List<NimUserInfo>?,
                exception: Throwable?
            ) {
                // A null or empty result leaves the row as it is.
                result?.firstOrNull()?.let {
                    setFriendData(holder = holder, contact = Contact(friend, it))
                }
            }
        })
        //更新最近会话
        EventBus.getDefault().post(ContactEvent())
    }

    //设置好友信息
    fun setFriendData(holder: ViewHolder, contact: Contact) {
        //究极兼容，防止网络请求返回时页面已经销毁导致的问题
        contact.displayName?.let { holder.tvName.text = it }
        // Any exception during the avatar load is caught and ignored, leaving the name already
        // set.
        try {
            if (activity != null) {
                if (activity.isFinishing || activity.isDestroyed) return  // 防止加载失败引起的崩溃
                //加载时先清空图片信息
                Glide.with(holder.itemView.context).clear(holder.ivUserHead)
                //重新加载对方头像
                val url = contact.avatar
                //默认给定头像
                url?.let {
                    // The portrait drawable is passed as the default image, and the avatar corners
                    // are rounded by 8dp converted to pixels.
                    GlideUtils.loadImage(
                        holder.itemView.context, it,
                        R.drawable.ic_user_portrait,
                        RequestOptions.bitmapTransform(
                            RoundedCorners(
                                ConvertUtils.dp2px(8f)
                            )
                        ),
                        holder.ivUserHead
                    )
                }
            }
        } catch (e: Exception) {

        }
    }

    /**
     * An empty list still has a count of 1, so the footer is always present.
     */
    override fun getItemCount(): Int {
        //包含页脚
        return list.size + 1
    }

    val data @JvmName("data") get() = getData()
    // 获取集合数据
    fun getData(): MutableList<RecentContact> {
        return list
    }

    // 清空集合数据
    fun cleanData() {
        // The selection is cleared together with the list, so no checked contact remains that is
        // no longer shown.
        list.clear()
        checkDataList.clear()
        notifyDataSetChanged()
    }

    // 移除集合中指定Position的数据
    fun removeFriendItem(position: Int) {
        // The removed contact is also unchecked. The range change rebinds every later row and the
        // footer, whose positions have shifted. With 5 contacts, removing index 1 leaves itemCount
        // 5, so positions 1 to 4 are rebound.
        removeCheckData(list.removeAt(position))
        notifyItemRemoved(position)
        notifyItemRangeChanged(position, itemCount - position)
    }

    /**
     * 根据群id删去对应数据
     */
    fun removeTeamItem(teamId: String) {
        // Linear search for the first team session with this id. An index of -1 means there was no
        // match, and nothing changes.
        var index = -1
        for (i in 0 until list.size) {
            if (list[i] != null && list[i].sessionType == SessionTypeEnum.Team && list[i].contactId == teamId) {
                index = i
                break
            }
        }
        if (index != -1) {
            removeCheckData(list.removeAt(index))
            notifyItemRemoved(index)
            notifyItemRangeChanged(index, itemCount - index)
        }
    }

    /**
     * 根据会话id删去对应数据
     */
    fun removeFriendItem(sessionId: String) {
        // Same search as removeTeamItem, but it matches only one-to-one sessions.
        var index = -1
        for (i in 0 until list.size) {
            if (list[i] != null && list[i].sessionType == SessionTypeEnum.P2P && list[i].contactId == sessionId) {
                index = i
                break
            }
        }
        if (index != -1) {
            removeCheckData(list.removeAt(index))
            notifyItemRemoved(index)
            notifyItemRangeChanged(index, itemCount - index)
        }
    }

    /**
     * 更新对应会话的数据显示
     */
    fun updateItem(sessionId: String) {
        // Only one-to-one sessions are matched, so a team id never updates a row here.
        var index = -1
        for (i in 0 until list.size) {
            if (list[i] != null && list[i].sessionType == SessionTypeEnum.P2P && list[i].contactId == sessionId) {
                index = i
                break
            }
        }
        if (index != -1) {
            // The contact is sent as the payload, which routes the rebind through the partial
            // onBindViewHolder.
            notifyItemChanged(index, list[index])
        }
    }

    // 添加ItemClick监听
    fun setItemClickListener(clickListener: OnItemClickListener) {
        this.clickListener = clickListener
    }

    // 添加CheckBox点击事件监听
    fun setOnCheckListener(checkListener: OnCheckListener) {
        this.checkListener = checkListener
    }

    /**
     * The list reference is replaced and every row is redrawn. The current selection is left
     * unchanged.
     */
    fun setData(list: MutableList<RecentContact>) {
        this.list = list
        notifyDataSetChanged()
    }

    /**
     * Holds the row's views, found once when the holder is created. It extends the team header
     * holder so setNineTeamHeadData can fill the team avatar grid.
     */
    class ViewHolder(view: View) : BaseTeamHeaderViewHolder(view) {
        val rlTeamHead: RelativeLayout = view.findViewById(R.id.rlTeamHead)
        val ivUserHead: ImageView = view.findViewById(R.id.ivUserHead)
        val ivUnreadNum: TextView = view.findViewById(R.id.ivUnreadNum)
        val tvName: TextView = view.findViewById(R.id.tvName)
        val tvMsg: TextView = view.findViewById(R.id.tvMsg)
        val tvTime: TextView = view.findViewById(R.id.tvTime)
        val cBox: CheckBox = view.findViewById(R.id.cBox)
    }

    /**
     * Declared inner so bind can read the adapter's list. It stores the layout's initial text so
     * that text can be restored after being blanked.
     */
    inner class EmptyHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val tvEmpty: TextView = itemView.findViewById(R.id.tvEmpty)
        private val emptyText: CharSequence = tvEmpty.text
        fun bind() {
            // The footer is blank while rows exist and shows its original text when the list is
            // empty.
            tvEmpty.text = if (list.isNotEmpty()) "" else emptyText
        }
    }

    /**
     * checkSize is the number of selected contacts after the change.
     */
    interface OnCheckListener {
        fun onCheck(position: Int, recentContact: RecentContact,  checkSize: Int)
    }

    /**
     * position is the row index captured when the holder was bound.
     */
    interface OnItemClickListener {
        fun itemClick(recentContact: RecentContact, position: Int)
        fun itemLongClick( itemView: View, recentContact: RecentContact, position: Int)
    }
}
