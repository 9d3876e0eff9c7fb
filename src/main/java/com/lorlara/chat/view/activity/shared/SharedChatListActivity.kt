/*
 * Lets the user pick recent chat sessions and share either a video or a team-time text to them.
 * initView reads whichever payload extra is present. initDate creates the presenter and asks it
 * for session data. setSessionData binds the first page and then appends the rest one page per
 * layout pass; refresh events that arrive during this paging are deferred until it ends. onCheck
 * enables the confirm button once anything is checked, and clicking it sends the payload to each
 * checked contact before finishing.
 */
package com.lorlara.chat.view.activity.shared

import android.content.Intent
import android.view.View
import android.view.ViewTreeObserver
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.netease.nimlib.sdk.msg.model.RecentContact
import com.netease.nimlib.sdk.team.model.CreateTeamResult
import com.lorlara.chat.R
import com.lorlara.chat.base.baseview.BaseHttpActivity
import com.lorlara.chat.common.utils.ChatShareUtils
import com.lorlara.chat.common.utils.ToastUtils
import com.lorlara.chat.common.utils.global.GlobalUser
import com.lorlara.chat.data.bean.chat.MessageEvent
import com.lorlara.chat.data.bean.contact.ContactSizeEvent
import com.lorlara.chat.data.bean.friends.FriendChangedEvent
import com.lorlara.chat.data.bean.share.SharedFinishEvent
import com.lorlara.chat.data.bean.share.VideoShareBean
import com.lorlara.chat.data.bean.share.WeChatEvent
import com.lorlara.chat.data.bean.team_time.MsgCountBean
import com.lorlara.chat.data.bean.team_time.TeamTimeDetailBean
import com.lorlara.chat.data.chat.getFriendsSize
import com.lorlara.chat.data.chat.getLocalUser
import com.lorlara.chat.data.mvp.chat.model.ChatModelImpl
import com.lorlara.chat.data.mvp.message.contact.MessageContract
import com.lorlara.chat.view.activity.shared.adapter.MessageSharedAdapter
import com.lorlara.chat.view.activity.shared.mvp.chat_history.present.MessageActivityPresenterImpl
import com.lorlara.chat.wxapi.WXEntryActivity
import kotlinx.android.synthetic.main.activity_video_shared_chat.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class SharedChatListActivity : BaseHttpActivity(), MessageContract.IView,
    MessageSharedAdapter.OnCheckListener, View.OnClickListener {

    companion object {
        /**
         * Number of contacts bound first and added per layout pass; for example, 45 contacts show
         * as 20, then 40, then 45.
         */
        const val PAGE_SIZE: Int = 20
        /**
         * The same extra keys are reused when forwarding the payload to SharedFriendsListActivity.
         */
        const val INTENT_VIDEO_SHARED = "intent_video_shared"
        const val INTENT_TEAM_TIME_TEXT_SHARED = "intent_team_time_text_shared"
    }


    private var messageAdapter: MessageSharedAdapter? = null
    internal var presenter: MessageContract.IPresenter? = null

    private var videoShareBean: VideoShareBean? = null
    private var teamTimeDetailBean: TeamTimeDetailBean? = null
    /**
     * Set when a refresh event arrives during the first paged load, so the layout listener can
     * re-fetch once paging completes.
     */
    internal var isWaitLoadData = false
    /**
     * Stays true until paging finishes or the empty state is shown; after that, setSessionData
     * replaces the whole list at once.
     */
    internal var isFirstLoaded = true
    /**
     * Contacts appended so far during paging; its size is the start index of the next page.
     */
    internal var alreadyLoadedData: MutableList<RecentContact> = mutableListOf()

    override fun getLayoutId(): Int {
        return R.layout.activity_video_shared_chat
    }

    override fun setTitle(): String {
        return getString(R.string.shared_chat_title)
    }

    override fun needBackIcon(): Boolean {
        return true
    }

    override fun needRightTv(): Boolean {
        return true
    }

    override fun initView() {
        // Both extras may be present; sending and forwarding prefer the video when it is set.
        if (intent.getSerializableExtra(INTENT_VIDEO_SHARED) != null) {
            videoShareBean = intent.getSerializableExtra(INTENT_VIDEO_SHARED) as VideoShareBean
        }
        if (intent.getSerializableExtra(INTENT_TEAM_TIME_TEXT_SHARED) != null) {
            teamTimeDetailBean = intent.getSerializableExtra(INTENT_TEAM_TIME_TEXT_SHARED) as TeamTimeDetailBean
        }
        rvSession.layoutManager = LinearLayoutManager(this)
        messageAdapter = MessageSharedAdapter(this)
        rvSession.adapter = messageAdapter
        messageAdapter?.setOnCheckListener(this)
        titleView.setBackgroundColor(resources.getColor(R.color.F7F7F7))
        tvRight.setTextColor(ContextCompat.getColor(this, R.color.F8754A))
        tvRight.text = getString(R.string.wx_shared_confirm)
        // Stays disabled until onCheck reports at least one checked contact.
        tvRight.isEnabled = false
        tvRight.alpha = 0.5f
    }

    override fun initDate() {
        // The constructed object is discarded; the presenter field is assigned only through
        // setPresenter.
        MessageActivityPresenterImpl(this)
        // If presenter is still null here, no lifecycle observer is added and getSessionData is
        // skipped.
        presenter?.let { lifecycle.addObserver(presenter?.lifeObserver!!);it.bindLifeCycle(lifecycle) }
        presenter?.getSessionData()
        btnShared.setOnClickListener(this)
        tvRight.setOnClickListener(this)
        btWxShared.setOnClickListener(this)
    }

    private fun shareVideoChat() {
        val chatModelImpl = ChatModelImpl()
        // For each checked contact, the video is sent if present; otherwise the team-time text is
        // sent.
        messageAdapter?.getCheckData()?.let { contacts ->
            contacts.forEach { contact ->
                videoShareBean?.let { videoChat ->
                    chatModelImpl.bindSession(contact.contactId, contact.sessionType)
                    chatModelImpl.sendSharedVideoMsg(videoChat, null)
                } ?: kotlin.run {
                    teamTimeDetailBean?.let { teamTime ->
                        ChatShareUtils.sendSharedTeamTimeTextMsg(contact.contactId, teamTime, contact.sessionType)
                    }
                }
            }
        }
        ToastUtils.showToast("分享成功！")
    }

    override fun setSessionData(recentContacts: List<RecentContact>?) {
        // The empty view is shown only when the friend count is known and zero. A null count or a
        // nonzero count falls through and hides the empty view.
        if (recentContacts.isNullOrEmpty()) {
            getFriendsSize()?.let { size ->
                if (size == 0) {
                    if (isFirstLoaded) {
                        isFirstLoaded = false
                    }
                    tvEmpty.visibility = View.VISIBLE
                    return
                }
            }
        }
        tvEmpty.visibility = View.GONE
        recentContacts?.let {
            messageAdapter?.let { adapter ->
                if (isFirstLoaded) {
                    // Only the first page is bound now; 45 contacts bind indexes 0 to 19, while 12
                    // contacts bind all 12.
                    val spliceList = if (it.size >= PAGE_SIZE) it.toMutableList().subList(0, PAGE_SIZE) else it.toMutableList()
                    adapter.setData(spliceList)
                    alreadyLoadedData.addAll(spliceList)
                    // The layout listener appends the remaining pages.
                    rvSessionGlobalLayoutListener(adapter, it)
                } else {
                    adapter.setData(it.toMutableList())
                }
            }
        }
    }

    // Appends the remaining contacts one page per layout pass until all are shown
    private fun rvSessionGlobalLayoutListener(adapter: MessageSharedAdapter, recentContacts: List<RecentContact>) {
        rvSession.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // Items are added directly to the adapter's list and announced with
                // notifyItemRangeInserted. That insert triggers another layout pass, which calls
                // this method again.
                val adapterData = adapter.data
                when {
                    // Paging is done once every contact is appended; a list shorter than PAGE_SIZE
                    // reaches this branch on the first pass.
                    alreadyLoadedData.size == recentContacts.size -> {
                        rvSession.viewTreeObserver.removeOnGlobalLayoutListener(this)
                        if (isWaitLoadData) {
                            presenter?.getSessionData()
                        }
                        isFirstLoaded = false
                    }
                    // The check uses adapterData.size while the indexes use
                    // alreadyLoadedData.size; the two match as long as only this listener adds
                    // items. With 45 contacts and 20 shown, 25 remain, so indexes 20 to 39 are
                    // added.
                    recentContacts.size - adapterData.size >= PAGE_SIZE -> {
                        val fromIndex = alreadyLoadedData.size
                        val endIndex = fromIndex + PAGE_SIZE
                        val nestedList = recentContacts.subList(fromIndex, endIndex)
                        adapterData.addAll(nestedList)
                        adapter.notifyItemRangeInserted(fromIndex, nestedList.size)
                        alreadyLoadedData.addAll(nestedList)
                    }
                    else -> {
                        val fromIndex = alreadyLoadedData.size
                        val nestedList = recentContacts.subList(fromIndex, recentContacts.size)
                        adapterData.addAll(nestedList)
                        adapter.notifyItemRangeInserted(fromIndex, nestedList.size)
                        alreadyLoadedData.addAll(nestedList)
                    }
                }
            }
        })
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    override fun onMessageEvent(o: Any?) {
        super.onMessageEvent(o)
        when (o) {
            is MessageEvent -> {
                // A reload during paging would disturb the index arithmetic, so it is deferred
                // until the listener finishes.
                if (isFirstLoaded) {
                    isWaitLoadData = true
                    return
                }
                presenter?.getSessionData()
            }
            is WeChatEvent -> {
                // Only type 2 shows the success toast; other types are ignored.
                if (o.type == 2) {
                    ToastUtils.showToast(getString(R.string.share_success))
                }
            }
            is ContactSizeEvent -> {
                tvEmpty.visibility = if (o.size == 0) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
            }
            is FriendChangedEvent -> {
                // The same deferral applies while paging is in progress.
                if (isFirstLoaded) {
                    isWaitLoadData = true
                    return
                }
                val sessionId = o.sessionId
                // With a session id, that single item is updated or removed, and nothing happens
                // if neither flag is set; without an id, the full list is reloaded.
                if (!sessionId.isNullOrEmpty()) {
                    if (o.isUpdateData) {
                        messageAdapter?.updateItem(sessionId)
                    } else if (o.isDeleteData) {
                        messageAdapter?.removeFriendItem(sessionId)
                    }
                } else {
                    presenter?.getSessionData()
                }
            }
            is SharedFinishEvent -> {
                finish()
            }
        }
    }

    override fun setPresenter(presenter: MessageContract.IPresenter) {
        this.presenter = presenter
    }

    /**
     * Required by MessageContract.IView; unused here.
     */
    override fun timeRedDot(data: MsgCountBean?) {

    }

    override fun onCheck(position: Int, recentContact: RecentContact, checkSize: Int) {
        // The confirm button is enabled only while at least one contact is checked.
        if (checkSize == 0) {
            tvRight.isEnabled = false
            tvRight.alpha = 0.5f
        } else {
            tvRight.isEnabled = true
            tvRight.alpha = 1f
        }
    }

    override fun onClick(v: View?) {
        when (v) {
            btnShared -> {
                // Forwards the payload to SharedFriendsListActivity, preferring the video over the
                // team-time text.
                videoShareBean?.let { videoChat ->
                    startActivity(Intent(this, SharedFriendsListActivity::class.java).putExtra(INTENT_VIDEO_SHARED, videoChat))
                } ?: kotlin.run {
                    teamTimeDetailBean?.let { teamTime ->
                        startActivity(Intent(this, SharedFriendsListActivity::class.java).putExtra(INTENT_TEAM_TIME_TEXT_SHARED, teamTime))
                    }
                }
            }
            tvRight -> {
                // Sends to the checked contacts, then closes the screen.
                shareVideoChat()
                finish()
            }
            btWxShared -> {
                // Passes an invite text, which includes the local user's name or an empty string
                // if it is unknown, to WXEntryActivity under the key wx_text, then closes this
                // screen.
                startActivity(Intent(this, WXEntryActivity::class.java).putExtra("wx_text", "您的好友“${getLocalUser(GlobalUser.account)?.name ?: ""}”觉得这个真心不错与您分享，请点击以下地址安装注册友聊：http://h5.app.example/#/download"))
                finish()
            }
        }
    }

    override fun statusBarColor(): Int {
        return R.color.main_bg
    }

    /**
     * Required by MessageContract.IView; unused here.
     */
    override fun sendFriendsAddGroupMsg(response: CreateTeamResult?) {

    }

}
