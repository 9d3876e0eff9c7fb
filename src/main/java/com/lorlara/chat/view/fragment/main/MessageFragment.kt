package com.lorlara.chat.view.fragment.main

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.netease.nimlib.sdk.msg.MessageBuilder
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.netease.nimlib.sdk.msg.model.RecentContact
import com.netease.nimlib.sdk.team.model.CreateTeamResult
import com.lorlara.chat.R
import com.lorlara.chat.base.BaseMsgAttachment
import com.lorlara.chat.base.baseview.BaseHttpFragment
import com.lorlara.chat.data.bean.chat.MessageEvent
import com.lorlara.chat.data.bean.contact_response.ContactEvent
import com.lorlara.chat.data.bean.friends.FriendChangedEvent
import com.lorlara.chat.data.bean.main.MessageDoubleClickEvent
import com.lorlara.chat.data.bean.main.event.BackGroupTime
import com.lorlara.chat.data.bean.team_time.MsgCountBean
import com.lorlara.chat.data.bean.user.UserEvent
import com.lorlara.chat.data.chat.sendMessage
import com.lorlara.chat.data.mvp.message.contact.MessageContract
import com.lorlara.chat.data.mvp.message.present.MessagePresenterImpl
import com.lorlara.chat.view.activity.chat.ChatActivity
import com.lorlara.chat.view.activity.main.square.SquareTimeActivity
import com.lorlara.chat.view.activity.main.walk_dancing.WalkDancingActivity
import com.lorlara.chat.view.activity.square_dance.DanceCompetitionActivity
import com.lorlara.chat.view.activity.time_promising.me_time.MeTimePromisingListActivity
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 主页第0个tab：最近会话列表，顶部为广场、走步、跳舞、我的时光入口
 */
class MessageFragment : BaseHttpFragment(), MessageContract.IView, View.OnClickListener {

    private var presenter: MessageContract.IPresenter? = null
    private val adapter = MessageAdapter()

    override fun getLayoutId(): Int = R.layout.fragment_message

    override fun setTitle(): String = ""

    override fun setLabel(): String = "消息（主界面）"

    override fun viewCreated(view: View) {
        view.findViewById<RecyclerView>(R.id.rvSession).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = this@MessageFragment.adapter
        }
        adapter.setItemClickListener(object : MessageAdapter.OnItemClickListener {
            override fun itemClick(recentContact: RecentContact, position: Int) {
                startActivity(
                    Intent(context, ChatActivity::class.java)
                        .putExtra("session", recentContact.contactId)
                        .putExtra(
                            "session_type",
                            if (recentContact.sessionType == SessionTypeEnum.Team) "session_type_teams" else "session_type_p2p"
                        )
                )
            }
        })
        view.findViewById<View>(R.id.llSquare).setOnClickListener(this)
        view.findViewById<View>(R.id.llWalk).setOnClickListener(this)
        view.findViewById<View>(R.id.llDance).setOnClickListener(this)
        view.findViewById<View>(R.id.llTime).setOnClickListener(this)
    }

    override fun initDate() {
        // the presenter hands itself back through setPresenter
        MessagePresenterImpl(this)
        presenter?.let {
            lifecycle.addObserver(it.getLifeObserver())
            it.bindLifeCycle(lifecycle)
        }
        presenter?.getSessionData()
        presenter?.timeRedDot()
    }

    override fun setPresenter(presenter: MessageContract.IPresenter) {
        this.presenter = presenter
    }

    override fun setSessionData(recentContacts: List<RecentContact>?) {
        if (!isFragmentEnable()) return
        adapter.setData(recentContacts?.toMutableList() ?: mutableListOf())
        requireView().findViewById<View>(R.id.tvEmpty).visibility =
            if (adapter.itemCount == 0) View.VISIBLE else View.GONE
    }

    override fun timeRedDot(data: MsgCountBean?) {
        if (!isFragmentEnable()) return
        val count = data?.count ?: 0
        requireView().findViewById<TextView>(R.id.tvSquareRedDot).apply {
            visibility = if (count > 0) View.VISIBLE else View.GONE
            text = if (count > 99) "99+" else count.toString()
        }
    }

    /**
     * 新用户自动建群后，在群里发一条建群邀请消息（与创建圈子页相同）
     */
    override fun sendFriendsAddGroupMsg(response: CreateTeamResult?) {
        val teamId = response?.team?.id
        if (teamId.isNullOrEmpty()) return
        val attachment = BaseMsgAttachment()
        attachment.customMsgType = 50
        attachment.toJson(true)
        sendMessage(
            MessageBuilder.createCustomMessage(
                teamId, SessionTypeEnum.Team, getString(R.string.chat_team_invite), attachment, null
            )
        )
        presenter?.getSessionData()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.llSquare -> startActivity(Intent(context, SquareTimeActivity::class.java))
            R.id.llWalk -> startActivity(Intent(context, WalkDancingActivity::class.java))
            R.id.llDance -> startActivity(Intent(context, DanceCompetitionActivity::class.java))
            R.id.llTime -> startActivity(Intent(context, MeTimePromisingListActivity::class.java))
        }
    }

    /**
     * 双击消息tab：滚到下一个有未读的会话
     */
    private fun scrollToNextUnread() {
        val rv = view?.findViewById<RecyclerView>(R.id.rvSession) ?: return
        val first = (rv.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()
        val data = adapter.getData()
        val next = (first + 1 until data.size).firstOrNull { data[it].unreadCount > 0 }
            ?: data.indexOfFirst { it.unreadCount > 0 }
        if (next >= 0) (rv.layoutManager as LinearLayoutManager).scrollToPositionWithOffset(next, 0)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    override fun onMessageEvent(event: Any?) {
        super.onMessageEvent(event)
        when (event) {
            is MessageEvent, is FriendChangedEvent, is ContactEvent, is UserEvent -> presenter?.getSessionData()
            is MessageDoubleClickEvent -> scrollToNextUnread()
            is BackGroupTime -> presenter?.timeRedDot()
        }
    }
}
