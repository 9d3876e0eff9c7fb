/*
 * Lets the user pick friends for a new team chat and then creates the team through the presenter.
 * The friend list arrives in setFriendsList, and taps flip each Contact's isSelect flag. That flag
 * is the only selection record, so getSelectAccounts always reads the full contacts list, even
 * while a search shows a subset. Pressing complete asks the presenter about the user first.
 * Depending on the answer, the team is created at once, or a join code is fetched, the team is
 * created with it, and the code is locked. Once done, the chat page opens and this screen
 * finishes.
 */
package com.lorlara.chat.view.activity.create_team

import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.text.Spannable
import android.text.SpannableString
import android.text.TextWatcher
import android.text.Editable
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager

import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.GsonUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.netease.nimlib.sdk.msg.MessageBuilder
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.netease.nimlib.sdk.team.model.CreateTeamResult
import com.netease.nimlib.sdk.team.model.Team
import com.lorlara.chat.R
import com.lorlara.chat.base.BaseMsgAttachment
import com.lorlara.chat.base.baseview.BaseHttpActivity
import com.lorlara.chat.common.utils.ToastUtils
import com.lorlara.chat.common.utils.global.GlobalUser
import com.lorlara.chat.data.bean.chat.ChatFinishEvent
import com.lorlara.chat.data.bean.contact.Contact
import com.lorlara.chat.data.bean.join_team_code.JoinTeamCodeBean
import com.lorlara.chat.data.bean.team.team_create.TeamExtension
import com.lorlara.chat.data.bean.user.UserBean
import com.lorlara.chat.data.chat.sendMessage
import com.lorlara.chat.data.mvp.create_team.contact.CreateTeamContract
import com.lorlara.chat.data.mvp.create_team.present.CreateTeamPresenterImpl
import com.lorlara.chat.view.activity.chat.ChatActivity
import com.lorlara.chat.view.activity.friend.ContactInfoActivity
import kotlinx.android.synthetic.main.activity_create_team.*

/**
 * 创建群———选择群成员
 */
class CreateTeamActivity : BaseHttpActivity(), CreateTeamContract.IView, View.OnClickListener, TextWatcher {

    //账户
    private var account: String? = null

    //联系人adapter
    private var createTeamAdapter: CreateTeamAdapter? = null

    //默认选中且不可取消的位置
    private var noCancelPosition: Int? = null

    //contact list
    private var contacts: List<Contact> = mutableListOf()

    //top select list
    private var topList: MutableList<Contact> = mutableListOf()

    //search list
    private var searchList: MutableList<Contact> = mutableListOf()

    //该账号是否可以创建分销群
    private var isCooperation = false

    //创建群接口返回data
    private var result: CreateTeamResult? = null

    //presenter
    private var presenter: CreateTeamContract.IPresenter? = null

    override fun setPresenter(presenter: CreateTeamContract.IPresenter) {
        this.presenter = presenter
    }

    override fun getLayoutId(): Int? = R.layout.activity_create_team

    override fun setTitle() = getString(R.string.create_team)

    override fun initView() {
        initRV()
        btnComplete.setOnClickListener(this)
        etSearch.addTextChangedListener(this)
    }

    // The intent extra must be read before the friend list loads, because selectDefault in
    // setFriendsList uses it.
    override fun initDate() {
        //默认选中的联系人账户
        account = intent.getStringExtra("account")
        topList = mutableListOf()
        //create presenter
        CreateTeamPresenterImpl(this)
        presenter?.let {
            lifecycle.addObserver(it.lifeObserver!!)
            it.bindLifeCycle(lifecycle)
        }
        presenter?.getFriendsListData()
    }

    private fun initRV() {
        val layoutManager = LinearLayoutManager(this)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        rvCreateTeam.layoutManager = layoutManager
    }

    //点击完成按钮
    override fun onClick(v: View?) {
        when (v) {
            btnComplete -> presenter?.userCooperation()
        }
    }

    // A null user does nothing. The level or promotion check picks the join-code path, whose
    // create request is sent from setJoinTeamCodeData. Otherwise the team is created right away
    // with no code.
    override fun userCooperation(user: UserBean?) {
        user?.let {
            //分销level或者是推广员，可以创建分销群
            if (it.level == 20 || it.isPromotion == 1) {
                isCooperation = true
                presenter?.getJoinTeamCodeData()
            } else {
                presenter?.createTeamData(null, getSelectAccounts())
            }
        }
    }

    //设置联系人数据
    override fun setFriendsList(list: List<Contact>?) {
        // A fresh adapter is built on every call. The default selection runs after the adapter is
        // attached, because setSelectedData notifies rvCreateTeam.adapter and getSelectAccounts
        // returns nothing while the adapter is null.
        list?.let {
            contacts = it
            createTeamAdapter = CreateTeamAdapter(this)
            createTeamAdapter?.setData(it)
            rvCreateTeam.adapter = createTeamAdapter
            selectDefault(it)
            setItemListener()
        }
    }

    //创建群成功
    override fun createTeamSuccess(data: CreateTeamResult?) {
        // The invite goes out before the path split, so both paths send it when no friend was
        // selected.
        data ?: return
        //发送创建群邀请
        sendFriendsAddGroupMsg(data.team?.id)
        if (isCooperation) {
            result = data
            //分销群
            val account = GlobalUser.getAccount()
            val team = data.team
            //扩展字段中保存delegationCode
            val teamExt = GsonUtils.fromJson(team.extension, TeamExtension::class.java)
            // If the extension has no code or an id is missing, the method returns here: no lock
            // is requested and the chat page never opens.
            if (teamExt?.delegationCode == null
                || team.id.isNullOrEmpty()
                || account.isNullOrEmpty()
            ) return
            presenter?.lockJoinTeamCodeData(teamExt.delegationCode!!, team.id, account)
        } else {
            //直接开启聊天页面
            startChatPage(data.team)
        }
    }

    //获取到分销码后创建群，创建成功后调用锁码接口
    override fun setJoinTeamCodeData(data: JoinTeamCodeBean?) {
        // A missing code stops the flow here, so no team is created on this path.
        data?.let { joinTeam ->
            val code = joinTeam.delegationCode ?: return
            presenter?.createTeamData(code, getSelectAccounts())
        }
    }

    //分销群锁码完成，开启聊天页面
    override fun lockJoinTeamCodeData() {
        result?.let {
            it.team?.let { team ->
                startChatPage(team)
            }
        }
    }

    //开启聊天页面
    private fun startChatPage(team: Team) {
        // The event is posted before the new ChatActivity starts. ContactInfoActivity is also
        // closed, so back does not return through the picker flow.
        getEventBus().post(ChatFinishEvent())
        val chatIntent = Intent(this, ChatActivity::class.java)
        chatIntent.putExtra("session", team.id)
        chatIntent.putExtra("chat_refresh_delay_intent", true)
        //群聊会话
        chatIntent.putExtra("session_type", "session_type_teams")
        //由创建群进入
        chatIntent.putExtra("team_create", true)
        //是否未选择其他成员
        chatIntent.putExtra("team_single", getSelectAccounts().size == 0)
        startActivity(chatIntent)
        ActivityUtils.finishActivity(ContactInfoActivity::class.java)
        finish()
    }

    //创群邀请
    private fun sendFriendsAddGroupMsg(session: String?) {
        // The invite message is sent only when the creator selected no one else, matching the
        // team_single extra.
        if (getSelectAccounts().size == 0) {
            //当群为单聊发送邀请时发送消息
            if (!session.isNullOrEmpty()) {
                val attachment = BaseMsgAttachment()
                attachment.customMsgType = 50
                attachment.toJson(true)
                sendMessage(
                    MessageBuilder.createCustomMessage(
                        session,
                        SessionTypeEnum.Team,
                        getString(R.string.chat_team_invite),
                        attachment,
                        null
                    )
                )
            }
        }
    }

    //设置item点击事件
    private fun setItemListener() {
        createTeamAdapter?.setItemClickListener(object : CreateTeamAdapter.OnItemClickListener {
            override fun itemClick(list: List<Contact>, contact: Contact, position: Int) {
                //默认选中的用户不能取消
                if (noCancelPosition?.let { contacts.getOrNull(it) } === contact) {
                    ToastUtils.showToast(getString(R.string.friends_cannot_be_cancelled))
                    return
                }
                setSelectedData(contact, position)
            }
        })
    }

    //设置是否需要默认选择
    private fun selectDefault(contacts: List<Contact>) {
        // Without an account nothing is preselected, and noCancelPosition stays null, so every
        // contact can be toggled.
        if (account.isNullOrEmpty()) return
        var i = 0
        while (i < contacts.size) {
            val contact = contacts[i]
            if (contact.account == account) {
                //需要默认选择的用户，不可以被取消
                noCancelPosition = i
                //更新ui之前设置该用户不可点击
                contact.isEnabled = false
                setSelectedData(contact, i)
                break
            }
            i++
        }
    }

    //设置ui上选择状态
    private fun setSelectedData(contact: Contact, position: Int) {
        // Position is the row in whatever list the adapter shows now, which is right for
        // notifyItemChanged even during a search.
        contact.isSelect = !contact.isSelect
        rvCreateTeam.adapter?.notifyItemChanged(position)
        //完成按钮显示已选数量
        val size = getSelectAccounts().size
        // With three contacts selected the button reads 完成（3）; with zero it falls back to the
        // plain label.
        if (size > 0) {
            btnComplete.text = String.format("完成（%s）", size)
        } else {
            btnComplete.text = getString(R.string.complete)
        }
        setTopSelectData(contact)
    }

    //设置顶部选择的联系人
    private fun setTopSelectData(contact: Contact) {
        // topList and the children of llHead are added and removed together, so index i in one
        // always matches index i in the other.
        if (contact.isSelect) {
            llHeadView.visibility = View.VISIBLE
            topList.add(contact)

            //创建image并且加载头像
            val imageView = ImageView(this).apply {
                val param = LinearLayout.LayoutParams(ConvertUtils.dp2px(35f), ConvertUtils.dp2px(35f))
                layoutParams = param
                param.rightMargin = ConvertUtils.dp2px(10f)
            }
            llHead.addView(imageView)

            Glide.with(this)
                .load(contact.avatar)
                .placeholder(R.drawable.ic_user_portrait)
                .error(R.drawable.ic_user_portrait)
                .apply(RequestOptions.bitmapTransform(RoundedCorners(ConvertUtils.dp2px(4f))))
                .into(imageView)

            //horizontal scroll view 右滑动
            Handler(Looper.getMainLooper()).postDelayed({
                hsvHead.fullScroll(HorizontalScrollView.FOCUS_RIGHT)
            }, 100)
        } else {
            var i = 0
            while (i < topList.size) {
                // Matched by account rather than by reference, so the avatar is removed even if
                // the same contact is deselected through a different row.
                if (topList[i].account == contact.account) {
                    llHead.removeViewAt(i)
                    topList.removeAt(i)
                    if (topList.size == 0) {
                        llHeadView.visibility = View.GONE
                    }
                    break
                }
                i++
            }
        }
    }

    //获取选择的用户accounts
    private fun getSelectAccounts(): MutableList<String> {
        val selectAccounts = mutableListOf<String>()
        // Before any list arrives the result is empty, which also makes team_single true.
        createTeamAdapter ?: return selectAccounts
        contacts.forEach {
            if (it.isSelect) selectAccounts.add(it.account)
        }
        return selectAccounts
    }

    override fun needBackIcon() = true

    override fun statusBarColor() = R.color.main_bg

    /**
     * search
     */
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        // Recomputed from scratch on every keystroke. Blank input restores the full list instead
        // of filtering.
        searchList.clear()
        if (s.isNullOrBlank()) {
            tvNoSearch.visibility = View.GONE
            rvCreateTeam.visibility = View.VISIBLE
            createTeamAdapter?.setData(contacts)
            createTeamAdapter?.notifyDataSetChanged()
            return
        }
        contacts.forEach {
            val nick = it.displayName
            // Contacts with a blank display name never match. contains here is case-sensitive.
            if (nick.isNullOrBlank()) return@forEach
            if (nick.contains(s)) searchList.add(it)
        }
        if (searchList.size > 0) {
            tvNoSearch.visibility = View.GONE
            rvCreateTeam.visibility = View.VISIBLE
            createTeamAdapter?.setData(searchList)
            createTeamAdapter?.notifyDataSetChanged()
        } else {
            rvCreateTeam.visibility = View.GONE
            tvNoSearch.visibility = View.VISIBLE
            val noSearch = String.format("没有找到\"%s\"相关结果", etSearch.text)
            val spannable = SpannableString(noSearch)
            // The quote-wrapped prefix and suffix in the format string are five characters each,
            // so only the typed text turns blue. For "ab" the string is 12 characters and the span
            // covers 5 to 7.
            spannable.setSpan(
                ForegroundColorSpan(
                    ContextCompat.getColor(
                        this@CreateTeamActivity,
                        R.color.picture_color_blue
                    )
                ),
                5,
                noSearch.length - 5,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            tvNoSearch.text = spannable
        }
    }

    // Left empty; filtering is done in onTextChanged.
    override fun afterTextChanged(s: Editable?) {

    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }
}
