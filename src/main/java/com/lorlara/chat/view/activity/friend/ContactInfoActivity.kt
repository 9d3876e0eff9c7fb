/*
 * Shows a contact's profile and the actions allowed for it, depending on whether the session
 * account is the signed-in user, a friend, a stranger or a special system account. initView reads
 * the intent extras and sets which cards are visible. initDate wires the clicks, loads the profile
 * into the data binding and caches the avatar URI and the names that later clicks and the delete
 * dialog use. Opening a chat, deleting a friend and destroying the screen post EventBus events so
 * that other screens can refresh or close.
 */
package com.lorlara.chat.view.activity.friend

import android.content.Intent
import android.graphics.Typeface
import android.text.method.ScrollingMovementMethod
import android.view.View

import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.databinding.DataBindingUtil

import com.blankj.utilcode.util.GsonUtils
import com.lorlara.chat.R
import com.lorlara.chat.base.baseview.BaseHttpActivity
import com.lorlara.chat.base.callback.BaseCallBack
import com.lorlara.chat.base.callback.SimpleCallBack
import com.lorlara.chat.common.utils.expand.goneHide
import com.lorlara.chat.common.utils.expand.show
import com.lorlara.chat.common.utils.expand.toJsonObject
import com.lorlara.chat.common.utils.ToastUtils
import com.lorlara.chat.common.utils.global.GlobalUser
import com.lorlara.chat.data.bean.chat.ChatFinishEvent
import com.lorlara.chat.data.bean.contact_info.ContactIBean
import com.lorlara.chat.data.bean.friends.FriendChangedEvent
import com.lorlara.chat.data.bean.game.StartDataBean
import com.lorlara.chat.data.bean.team.TeamEvent
import com.lorlara.chat.data.bean.user.UserDescription
import com.lorlara.chat.data.chat.getLocalUser
import com.lorlara.chat.data.chat.isMyFriend
import com.lorlara.chat.databinding.ActivityContactInfoBinding
import com.lorlara.chat.view.activity.add_friend.ContactRequestActivity
import com.lorlara.chat.view.activity.chat.ChatActivity
import com.lorlara.chat.view.activity.create_team.CreateTeamActivity
import com.lorlara.chat.view.activity.feed_back.FeedBackActivity
import com.lorlara.chat.view.activity.team.team_time.TeamTimeUserInfoActivity
import com.lorlara.chat.view.dialog.MessageDialog

import kotlinx.android.synthetic.main.activity_contact_info.*

class ContactInfoActivity : BaseHttpActivity(), View.OnClickListener {

    // The binding is created on first access, and setContentView installs the layout as this
    // activity's content at that moment.
    private val binding: ActivityContactInfoBinding by lazy {
        DataBindingUtil.setContentView(this, R.layout.activity_contact_info)
    }

    // No layout id is given; the base class receives the binding's root view instead, so the
    // layout is inflated only once.
    override fun getLayoutId(): Int? = null
    override fun getLayoutView(): View = binding.root

    override fun setTitleBgColor(): Int? =ContextCompat.getColor(this,R.color.main_bg)
    override fun needBackIcon(): Boolean = true

    override fun setTitleFontStyle(): Typeface? = ResourcesCompat.getFont(this,R.font.oppo_san_b)

    // session stays null until initView reads the extras, and a null session differs from the
    // account, which selects the friend-profile title.
    override fun setTitle(): String = if (session != GlobalUser.account) getString(R.string.friends_profile) else getString(R.string.contact_info_title_userInfo)

    override fun statusBarColor(): Int = R.color.main_bg

    // session is the contact's account taken from the "session" extra; it is compared with
    // GlobalUser.account and passed to every request and screen opened from here.
    var session: String? = null
    var sessionType: String? = null
    private var headUri: String? = null
    private var friendName: String? = null
    private var selfName: String? = null

    override fun initView() {
        intent.apply {
            session = getStringExtra("session")
            sessionType = getStringExtra("session_type")
            // A missing or empty session_type becomes "session_type_p2p"; deleteSnackBar posts
            // ChatFinishEvent only for that type.
            if (sessionType.isNullOrEmpty()) {
                sessionType = "session_type_p2p"
            } else {
                sessionType = getStringExtra("session_type")
            }
        }

        when {
            // On the user's own profile, report, delete, description and time are hidden, and the
            // early return skips both the system-user check and the scrolling setup.
            session == GlobalUser.account -> {
                cvReport.visibility = View.GONE
                cvDelete.visibility = View.GONE
                tvUserDes.goneHide()
                cvTime.goneHide()
                return
            }
            // For a friend, messaging, team creation and delete are shown, and the description is
            // shown only if one can be read.
            isMyFriend(session) -> {
                cvSendMsg.visibility = View.VISIBLE
                cvMakeTeam.visibility = View.VISIBLE
                cvDelete.visibility = View.VISIBLE
                showUserDes()
            }
            else -> {
                // For anyone who is not a friend, only the add-friend card is made visible.
                cvAddFriends.visibility = View.VISIBLE
                cvDelete.visibility = View.GONE
                tvUserDes.goneHide()
            }
        }

        // Special accounts also lose report, delete, description and time, even when they are
        // friends; the send, team or add card chosen above stays visible.
        if (systemUser()) {
            tvUserDes.goneHide()
            cvReport.visibility = View.GONE
            cvDelete.visibility = View.GONE
            cvTime.goneHide()
        }

        tvUserDes.movementMethod = ScrollingMovementMethod.getInstance()
    }

    private fun showUserDes() {
        val user = session.getLocalUser()
        // Without an extension the description view keeps the hidden state set in initView.
        if (user?.extension.isNullOrEmpty()) return
        // A parse failure is swallowed, so malformed extension JSON simply leaves the description
        // hidden.
        try {
            // The user's extension holds a JSON-encoded UserDescription
            GsonUtils.fromJson(user?.extension, UserDescription::class.java).description?.let {
                // This return leaves showUserDes entirely, so an empty description is never shown.
                if (it.isEmpty()) return
                tvUserDes.text = it
                tvUserDes.show()
            }
        } catch (e: Exception) {
        }
    }

    // GlobalUser.qqlAccount is parsed again as a StartDataBean on every call; a null account or a
    // failed parse gives null, and "== true" turns that into false.
    private fun systemUser(): Boolean = GlobalUser.qqlAccount?.toJsonObject(StartDataBean::class.java)?.isContainsSpecialAccounts(session) == true

    override fun initDate() {
        cvSendMsg.setOnClickListener(this)
        cvMakeTeam.setOnClickListener(this)
        cvAddFriends.setOnClickListener(this)
        cvDelete.setOnClickListener(this)
        ivHead.setOnClickListener(this)
        cvReport.setOnClickListener(this)
        cvTime.setOnClickListener(this)
        // The request is asynchronous, so headUri and friendName stay null until it succeeds;
        // until then, tapping the avatar does nothing.
        ContactInfoTask.userInfo(session, object : SimpleCallBack<ContactIBean, String>() {
            override fun onSuccess(data: ContactIBean?) {
                super.onSuccess(data)
                data?.apply {
                    binding.bean = this
                    headUri = imgUri
                    friendName = contactName
                }
            }
        })
        // The signed-in user's cached name is sent as displayName when a friend request is opened.
        selfName = GlobalUser.account.getLocalUser()?.name
    }

    override fun onDestroy() {
        super.onDestroy()
        // This event is posted on every destroy, including after a deletion that has already
        // posted FriendChangedEvent(session, false, true).
        getEventBus().post(
            FriendChangedEvent(session, true, false)
        )
    }
    override fun onClick(v: View?) {
        // Each handled branch returns; a tap on the avatar without a URI falls through and matches
        // no later check.
        if (v == cvTime) {
            startActivity(Intent(this@ContactInfoActivity, TeamTimeUserInfoActivity::class.java)
                .putExtra("intent_source_id",session))
            return
        }
        if (v == cvSendMsg) {
            // Close any open chat and team screens before opening the new chat
            getEventBus().post(ChatFinishEvent())
            getEventBus().post(TeamEvent().apply { finish=true })
            startActivity(Intent(this@ContactInfoActivity, ChatActivity::class.java)
                .putExtra("session", session)
                .putExtra("session_type", "session_type_p2p")
            )
            // Finishing removes this profile from the back stack, so leaving the new chat does not
            // return here.
            finish()
            return
        }
        if (v == cvMakeTeam) {
            startActivity(Intent(this@ContactInfoActivity, CreateTeamActivity::class.java)
                .putExtra("account", session)
            )
            return
        }
        if (v == cvAddFriends) {
            startActivity(Intent(this@ContactInfoActivity, ContactRequestActivity::class.java)
                .putExtra("displayName", selfName)
                .putExtra("account", session)
            )
            return
        }
        if (v == cvReport) {
            startActivity(Intent(this@ContactInfoActivity, FeedBackActivity::class.java))
            return
        }
        if (v == ivHead) {
            if (!headUri.isNullOrEmpty()) {
                ContactInfoTask.showHeaderPic(this@ContactInfoActivity, headUri!!)
                return
            }
        }
        if (v == cvDelete) {
            deleteSnackBar()
            return
        }
    }

    private fun deleteSnackBar() {
        val dialog = MessageDialog(this)
        dialog.setDialogTitle(getString(R.string.prompt))
        // friendName comes from the profile reply in initDate, so it is only filled in once that
        // request has succeeded.
        dialog.setDialogMsg("确定删除好友“" +
                "${friendName}”？将同时删除与该好友的聊天记录")
        dialog.setConfirmListener {
            // On success the user is told, friend lists are notified, a p2p chat is closed and
            // this screen finishes; on failure only a toast appears and the screen stays open.
            ContactInfoTask.deleteFriends(session, object : BaseCallBack<Any, String> {
                override fun onSuccess(date: Any?) {
                    ToastUtils.showToast(R.string.contact_info_del_friends_success)
                    getEventBus().post(FriendChangedEvent(session, false, true))
                    sessionType?.let {
                        if (it == "session_type_p2p") {
                            getEventBus().post(ChatFinishEvent())
                        }
                    }
                    finish()
                }
                override fun onFail(error: String?) {
                    ToastUtils.showToast(R.string.contact_info_del_friends_fail)
                }
            })
            // The dialog is dismissed as soon as the request is sent, without waiting for its
            // result.
            dialog.dismiss()
        }
        dialog.show()
    }
}
