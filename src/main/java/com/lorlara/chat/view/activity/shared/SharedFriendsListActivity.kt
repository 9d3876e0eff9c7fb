/*
 * Shows the user's friends as a checkable list and sends either a shared video or a team-time text
 * to every checked friend in a one-to-one session. initView reads which of the two items came in
 * the launching intent, shows a wait dialog and sets up the list with a disabled confirm button.
 * initDate creates the presenter and requests the friends on a coroutine. The presenter answers
 * through setFriendsList, which fills the list and the letter sidebar on the UI thread. onCheck
 * turns the confirm button on or off, and the confirm tap sends the messages, posts a finish event
 * and closes the screen.
 */
package com.lorlara.chat.view.activity.shared

import android.view.View
import android.view.ViewTreeObserver
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.kongzue.dialog.v3.WaitDialog
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.lorlara.chat.R
import com.lorlara.chat.base.baseview.BaseHttpActivity
import com.lorlara.chat.common.utils.ChatShareUtils
import com.lorlara.chat.common.utils.ToastUtils
import com.lorlara.chat.data.bean.contact.Contact
import com.lorlara.chat.data.bean.share.SharedFinishEvent
import com.lorlara.chat.data.bean.share.VideoShareBean
import com.lorlara.chat.data.bean.team_time.TeamTimeDetailBean
import com.lorlara.chat.data.mvp.chat.model.ChatModelImpl
import com.lorlara.chat.data.mvp.contacts.contact.ContactsContract
import com.lorlara.chat.view.activity.shared.adapter.ContactsSharedAdapter
import com.lorlara.chat.view.activity.shared.mvp.friends.present.SharedFriendsListPImpl
import com.lorlara.chat.view.widget.sidebar.WaveSideBar
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class SharedFriendsListActivity : BaseHttpActivity(), ContactsContract.IView,
    ContactsSharedAdapter.OnCheckListener {

    private var contactsAdapter: ContactsSharedAdapter? = null
    /**
     * Cleared by the first result, whether that result is null or a list, so the wait dialog is
     * dismissed at most once however many times the list reloads.
     */
    var isFirstLoaded = true
    private var presenter: ContactsContract.IPresenter? = null
    /**
     * If both extras are present, shareVideoChat sends only the video, because the video branch is
     * checked first.
     */
    private var videoShareBean: VideoShareBean? = null
    private var teamTimeDetailBean: TeamTimeDetailBean? = null

    override fun getLayoutId(): Int? {
        return R.layout.activity_video_shared_friends
    }

    override fun setTitle(): String {
        return getString(R.string.video_shared_friends_title)
    }

    override fun initView() {
        // Dismissed in setFriendsList, either at once for a null result or after the first layout
        // of a loaded list.
        WaitDialog.show(this,"加载中...")
        if(intent.getSerializableExtra("intent_video_shared")!=null){
            videoShareBean= intent.getSerializableExtra("intent_video_shared") as VideoShareBean
        }
        if(intent.getSerializableExtra("intent_team_time_text_shared")!=null){
            teamTimeDetailBean= intent.getSerializableExtra("intent_team_time_text_shared") as TeamTimeDetailBean
        }
        findViewById<RecyclerView>(R.id.rvContacts).layoutManager = LinearLayoutManager(this)
        contactsAdapter = ContactsSharedAdapter(this)
        findViewById<RecyclerView>(R.id.rvContacts).adapter = contactsAdapter
        contactsAdapter?.setOnCheckListener(this)
        findViewById<View>(R.id.titleView).setBackgroundColor(resources.getColor(R.color.white))
        findViewById<TextView>(R.id.tvRight).setTextColor(ContextCompat.getColor(this, R.color.F8754A))
        findViewById<TextView>(R.id.tvRight).text = getString(R.string.wx_shared_confirm)
        // The button stays dimmed and unclickable until onCheck reports at least one checked
        // contact.
        findViewById<TextView>(R.id.tvRight).isEnabled = false
        findViewById<TextView>(R.id.tvRight).alpha = 0.5f

    }

    override fun initDate() {
        // The created object is not kept here; the presenter field is filled only when the
        // presenter calls setPresenter back, and while it stays null no list is requested.
        SharedFriendsListPImpl(this)
        if (presenter != null) {
            lifecycle.addObserver(presenter?.getLifeObserver()!!)
            presenter!!.bindLifeCycle(lifecycle)
        }
        // The fetch runs off the main thread, and its result comes back through setFriendsList,
        // which switches to the UI thread.
        GlobalScope.launch {
            presenter?.getFriendsListData()
        }
        findViewById<TextView>(R.id.tvRight).setOnClickListener {
            shareVideoChat()
        }
    }

    /**
     * 分享视频或组团时间
     */
    private fun shareVideoChat() {
        val iModel = ChatModelImpl()
        // With no adapter the loop is empty, but the finish event, the success toast and finish()
        // still happen.
        for(contact in contactsAdapter?.getCheckData() ?: emptyList<Contact>()){
            if (videoShareBean != null) {
                // The session is rebound before each send, so each message goes to the current
                // contact's one-to-one session.
                iModel.bindSession(contact.account!!, SessionTypeEnum.P2P)
                iModel.sendSharedVideoMsg(videoShareBean!!,null)
            }else if(teamTimeDetailBean!=null){
                ChatShareUtils.sendSharedTeamTimeTextMsg(contact.account!!,teamTimeDetailBean!!,SessionTypeEnum.P2P)
            }
        }
        // Posted once, after all sends have been issued, and not per contact.
        eventBus.post(SharedFinishEvent())
        ToastUtils.showToast("分享成功！")
        finish()
    }

    override fun setFriendsList(contacts: MutableList<Contact>?) {
        runOnUiThread {
            // A null result only dismisses the dialog and leaves the list as it was.
            if (contacts == null) {
                if (isFirstLoaded) {
                    isFirstLoaded = false
                }
                WaitDialog.dismiss()
            } else {
                setSidebarItem(contacts)
                contactsAdapter?.setData(contacts)
                // The wait dialog stays until the list has been laid out with data. The flag keeps
                // the dismissal to once across loads, and each listener removes itself after its
                // first layout pass.
                findViewById<RecyclerView>(R.id.rvContacts).viewTreeObserver?.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                    override fun onGlobalLayout() {
                        findViewById<RecyclerView>(R.id.rvContacts).viewTreeObserver?.removeOnGlobalLayoutListener(this)
                        if (isFirstLoaded) {
                            isFirstLoaded = false
                            WaitDialog.dismiss()
                        }
                    }
                })
                // Each load installs a new listener holding the new list, so sidebar taps index
                // into the data the adapter just received.
                sideBarListener(contacts)
            }
        }
    }

    /**
     * 角标字母
     */
    private fun setSidebarItem(contacts: List<Contact>) {
        // Letters keep the order in which they first appear in the contacts, so letters A, A, B, A
        // give the index [A, B]; a null letter is added once as a null entry.
        val list = ArrayList<String?>()
        for (contact in contacts) {
            if (!list.contains(contact.firstLetter)) {
                list.add(contact.firstLetter)
            }
        }
        findViewById<WaveSideBar>(R.id.sideBar).setIndexes(list.toTypedArray())
        findViewById<WaveSideBar>(R.id.sideBar).postInvalidate()
    }

    /**
     * 角标点击事件
     */
    private fun sideBarListener(contacts: List<Contact>?) {
        if (contacts != null && findViewById<WaveSideBar>(R.id.sideBar) != null) {
            findViewById<WaveSideBar>(R.id.sideBar).setOnSelectIndexItemListener { letter ->
                run {
                    // Scans from the top and scrolls to the first contact with the tapped letter,
                    // placing it at the top of the list. For letters [A, A, C], tapping C scrolls
                    // to index 2. If no contact matches, nothing moves.
                    for (i in contacts.indices) {
                        val contact = contacts[i]
                        if (contact.firstLetter.equals(letter)) {
                            (findViewById<RecyclerView>(R.id.rvContacts).layoutManager as LinearLayoutManager).scrollToPositionWithOffset(i, 0)
                            return@setOnSelectIndexItemListener
                        }
                    }
                }
            }
        }
    }

    /**
     * The passed contact is not used; the whole list is fetched again on the calling thread rather
     * than on a coroutine.
     */
    override fun refreshList(contact: Contact) {
        presenter?.getFriendsListData()
    }

    override fun setPresenter(presenter: ContactsContract.IPresenter) {
        this.presenter = presenter
    }

    /**
     * Only checkSize matters here: zero dims and disables the confirm button, and any other count
     * enables it at full opacity.
     */
    override fun onCheck(position: Int, contact: Contact, checkSize: Int) {
        if (checkSize == 0) {
            findViewById<TextView>(R.id.tvRight).isEnabled = false
            findViewById<TextView>(R.id.tvRight).alpha = 0.5f
        }else{
            findViewById<TextView>(R.id.tvRight).isEnabled = true
            findViewById<TextView>(R.id.tvRight).alpha = 1f
        }
    }

    override fun needBackIcon(): Boolean {
        return true
    }

    override fun needRightTv(): Boolean {
        return true
    }

    override fun statusBarColor(): Int {
        return R.color.white
    }

}
