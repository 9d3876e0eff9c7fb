/*
 * Lets the user choose which team members get a permission, either the activity one or the album
 * one depending on pubType, and saves the choice to the team's extra info. initDate builds Contact
 * objects from the passed account list and pre-marks those named in the stored member string. It
 * hands them to the adapter, draws header avatars for the pre-marked ones, and then forces the
 * contact for "account" to be selected and locked. Taps and search both work on the same Contact
 * objects in contacts, so isSelect survives filtering. Completing joins the selected accounts,
 * sends the update, and posts the result to eventBus.
 */
package com.lorlara.chat.view.activity.team.team_manager

import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.Spannable
import android.text.SpannableString
import android.text.TextWatcher
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ConvertUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.lorlara.chat.R
import com.lorlara.chat.base.baseview.BaseHttpActivity
import com.lorlara.chat.base.callback.BaseCallBack
import com.lorlara.chat.common.utils.ToastUtils
import com.lorlara.chat.common.utils.expand.toJsonObject
import com.lorlara.chat.data.bean.contact.Contact
import com.lorlara.chat.data.bean.team.team_info.TeamInfoExtra
import com.lorlara.chat.data.chat.getLocalUser
import com.lorlara.chat.view.activity.create_team.CreateTeamAdapter
import com.lorlara.chat.view.activity.team.team_manager.task.manager.TeamManagerTask
import kotlinx.android.synthetic.main.activity_create_team.*

/**
 * 选择圈成员界面，设置活动/相册权限的指定成员
 */
class TeamMemberSelectActivity : BaseHttpActivity(), View.OnClickListener, TextWatcher {
    private var createTeamAdapter: CreateTeamAdapter? = null
    // Kept in the same order as llHead's child views, so index i here always names the avatar view
    // at index i.
    private  var topList: MutableList<Contact> = mutableListOf()//顶部选择集合
    private  var searchList: MutableList<Contact> = mutableListOf()//搜索集合
    private var account: String? = null //该账号对应的成员不能取消选中
    private var teamInfoExtra:TeamInfoExtra? = null
    private var pubType:Int = TEAM_ACTIVITY_TYPE
    // Full unfiltered list; selection counting and completion read this, never the adapter's
    // possibly filtered data.
    private lateinit var contacts:List<Contact>
    // Index into contacts of the locked contact; null when no account was passed or none matched.
    private var noCancelPosition:Int? = null

    companion object {
        /**
         * Intent key for pubType, whose value is TEAM_ACTIVITY_TYPE or TEAM_TIME_TYPE; any other
         * value is treated as album on completion.
         */
        const val TEAM_PUB_TYPE_INTENT: String = "team_pub_type_intent"
        const val INTENT_ACCOUNTS = "intent_accounts"
        const val TEAM_ACTIVITY_TYPE = 0
        const val TEAM_TIME_TYPE = 1
    }

    override fun setTitleBgColor(): Int? {
        return ContextCompat.getColor(this, R.color.main_bg)
    }

    override fun getLayoutId(): Int? {
        return R.layout.activity_create_team
    }

    override fun setTitle(): String {
        return getString(R.string.create_team_choose)
    }

    override fun initView() {
        initRV()
        btnComplete.setOnClickListener(this)
        etSearch.addTextChangedListener(this)
    }

    override fun initDate() {
        account = intent.getStringExtra("account")
        pubType = intent.getIntExtra(TEAM_PUB_TYPE_INTENT, TEAM_ACTIVITY_TYPE)
        try {
            val teamInfoExtraStr: String? = intent.getStringExtra("team_bean_intent")
            // A parse failure is swallowed and leaves teamInfoExtra null; the null-safe calls
            // below then skip pre-marking and the auth/user updates.
            teamInfoExtra = teamInfoExtraStr?.toJsonObject(TeamInfoExtra::class.java)
        }catch (e:Exception){

        }
        topList = mutableListOf()
        // A missing extra yields an empty list, and accounts that getLocalUser cannot resolve are
        // dropped.
        val contacts: List<Contact> = getContactsByUserId(intent.getStringArrayListExtra(INTENT_ACCOUNTS))
        setFriendsList(contacts)
        // Header avatars for pre-marked contacts must be drawn before selectDefault, which only
        // toggles the locked contact when it is not already selected, so that contact never gets
        // two avatars.
        initHeadSelect()
        selectDefault(contacts)
    }

    private fun initHeadSelect() {
        createTeamAdapter?.data?.forEach {
            if (it.isSelect){
                setTopSelectData(it)
            }
        }
    }

    private  fun getContactsByUserId(accountList: ArrayList<String>?): List<Contact>{
        val contacts: MutableList<Contact> = mutableListOf()
        accountList?.forEach {
            getLocalUser(it)?.let { nimUserInfo ->
                val contact  = Contact(null, nimUserInfo)
                // The stored list is consulted only when the matching auth field equals 20;
                // otherwise isSelect keeps whatever Contact gives it.
                if (pubType == TEAM_ACTIVITY_TYPE &&  teamInfoExtra?.activityAuth == 20) {
                    val user = teamInfoExtra?.activityUser?.split(",")
                    user?.let {
                        // Exact match against split entries, e.g. activityUser "a,bc" selects "bc"
                        // but not "b".
                        contact.isSelect = it.contains(nimUserInfo.account)
                    }
                }else if (pubType == TEAM_TIME_TYPE &&  teamInfoExtra?.albumAuth == 20) {
                    val user = teamInfoExtra?.albumUser?.split(",")
                    user?.let {
                        contact.isSelect = it.contains(nimUserInfo.account)
                    }
                }
                contacts.add(contact)
            }
        }
        return contacts
    }


    private fun initRV() {
        val linearLayoutManager = LinearLayoutManager(this)
        linearLayoutManager.orientation = LinearLayoutManager.VERTICAL
        rvCreateTeam.layoutManager = linearLayoutManager
    }



    override fun onClick(v: View?) {
        when (v) {
            btnComplete -> {
                // Filters the full list, so members chosen before a search that hides them are
                // still saved.
                val selectData = contacts.filter { it.isSelect }
                if (selectData.isEmpty()) {
                    ToastUtils.showToast("请先选择圈成员！")
                } else {
                    val accountStr = StringBuilder()
                    // Builds a comma-joined string with no trailing comma, e.g. accounts a, b, c
                    // give "a,b,c".
                    selectData.forEachIndexed { index, contact ->
                        if (index == selectData.size - 1) {
                            accountStr.append(contact.account)
                        } else {
                            accountStr.append(contact.account + ",")
                        }
                    }
                    if (pubType == TEAM_ACTIVITY_TYPE){
                        teamInfoExtra?.activityAuth = 20
                        teamInfoExtra?.activityUser = accountStr.toString()
                    }else{
                        teamInfoExtra?.albumAuth = 20
                        teamInfoExtra?.albumUser = accountStr.toString()
                    }
                    TeamManagerTask.teamMangerExtraUpdate(this,teamInfoExtra,object :
                            BaseCallBack<Any, String>{
                        override fun onSuccess(data: Any?) {
                           // Only a TeamInfoExtra result closes the screen; any other success
                           // payload leaves it open.
                           if (data is TeamInfoExtra){
                               eventBus.post(data)
                               finish()
                           }
                        }

                        override fun onFail(error: String?) {
                            ToastUtils.showToast(error)
                        }
                    })
                }
            }
        }
    }


    fun setFriendsList(contacts:List<Contact>?) {
        // A null list leaves contacts unset and no adapter is created.
        contacts?.let {
            this.contacts = contacts
        }
        if (contacts == null) {
            return
        }
        createTeamAdapter = CreateTeamAdapter(this)
        createTeamAdapter?.let {
            it.setData(contacts)
            rvCreateTeam.adapter = it
        }
        setItemListener()
    }

    private fun setItemListener() {
        createTeamAdapter?.setItemClickListener(object :
            CreateTeamAdapter.OnItemClickListener {
            override fun itemClick(contacts: List<Contact>, contact: Contact, position: Int) {
                // Compared by identity rather than position, because during a search position
                // indexes the filtered list while noCancelPosition indexes contacts.
                if (noCancelPosition?.let { this@TeamMemberSelectActivity.contacts.getOrNull(it) } === contact){
                    ToastUtils.showToast(getString(R.string.friends_cannot_be_cancelled))
                    return
                }
                setSelectedData(contact, position)
            }
        })
    }

    private fun selectDefault(contacts: List<Contact>) {
            if (!account.isNullOrEmpty()) {
                // Stops at the first matching account via the return below; the locked contact is
                // disabled and, if needed, selected through the normal toggle path so the button
                // count and header update too.
                contacts.forEachIndexed {index,contact ->
                    if (contact.account == account) {
                        noCancelPosition = index
                        contact.isEnabled = false
                        if (!contact.isSelect) {
                            setSelectedData(contact, index)
                        }
                        return
                    }
                }
            }
    }

    private fun setSelectedData(contact: Contact, position: Int) {
        contact.isSelect = !contact.isSelect
        val adapter: RecyclerView.Adapter<*>? = rvCreateTeam.adapter
        adapter?.notifyItemChanged(position)
        // The count comes from the full contact list, so selections outside an active search
        // are included.
        val selectSize = contacts.count { it.isSelect }
        if (selectSize > 0) {
            // With three selected this shows "完成（3）".
            btnComplete.text = String.format("完成（%s）",selectSize)
        } else {
            btnComplete.text = getString(R.string.complete)
        }
        setTopSelectData(contact)
    }

    private fun setTopSelectData(contact: Contact) {
        if (contact.isSelect) {
            llHeadView.visibility = View.VISIBLE
            topList.add(contact)
            val imageView = ImageView(this)
            // Each avatar is 35dp square with a 10dp right margin; the margin is set on the same
            // params object already attached to the view.
            val layoutParams =  LinearLayout.LayoutParams(ConvertUtils.dp2px(35.0f), ConvertUtils.dp2px(35.0f))
            imageView.setLayoutParams(layoutParams)
            layoutParams.rightMargin = ConvertUtils.dp2px(10.0f)
            llHead.addView(imageView)
            Glide.with(this).load(contact.avatar)
                    .placeholder(R.drawable.ic_user_portrait)
                    .error(R.drawable.ic_user_portrait)
                    .apply(RequestOptions.bitmapTransform(RoundedCorners(ConvertUtils.dp2px(4f))))
                    .into(imageView)
            // Deferred by 100ms so the scroll runs after the new avatar is laid out, keeping the
            // newest one visible.
            Handler(Looper.getMainLooper()).postDelayed({
                hsvHead.fullScroll(HorizontalScrollView.FOCUS_RIGHT)
            }, 100)
        } else {
            //遍历，查找
            for (i in topList.indices) {
                if (topList[i].account == contact.account) {
                    // Removing the view and the list entry at the same index keeps the two
                    // aligned; an account not in topList changes nothing.
                    llHead.removeViewAt(i)
                    topList.removeAt(i)
                    if (topList.size == 0) {
                        llHeadView.visibility = View.GONE
                    }
                    break
                }
            }
        }
    }

    private  fun getSelectAccounts(): List<String> {
        val selectAccounts: MutableList<String> = mutableListOf()
        if (createTeamAdapter != null) {
            // Reads adapter data, which during a search holds only the filtered contacts.
            createTeamAdapter!!.data.forEach {
                if (it.isSelect) {
                    selectAccounts.add(it.account)
                }
            }
        }
        return selectAccounts
    }

    override fun needBackIcon(): Boolean {
        return true
    }

    override fun statusBarColor(): Int {
        return R.color.main_bg
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        searchList.clear()
        // A blank query restores the full list and hides the empty-result text.
        if (s.isNullOrBlank()) {
            tvNoSearch.visibility  = View.GONE
            rvCreateTeam.visibility = View.VISIBLE
            createTeamAdapter?.setData(contacts)
            createTeamAdapter?.notifyDataSetChanged()
            return
        }

        contacts.forEach {
            val username: String? = it.displayName
            // Case-sensitive substring match on displayName; contacts without a name never match.
            if (!username.isNullOrBlank() && username.contains(s)){
                searchList.add(it)
            }
        }
        if (searchList.size>0) {
            tvNoSearch.visibility = View.GONE
            rvCreateTeam.visibility = View.VISIBLE
            createTeamAdapter?.setData(searchList)
            createTeamAdapter?.notifyDataSetChanged()
        } else {
            rvCreateTeam.visibility = View.GONE
            tvNoSearch.visibility = View.VISIBLE
            val sb = String.format("没有找到\"%s\"相关结果",etSearch.text)
            val spannable: Spannable = SpannableString(sb)
            // The span skips the five characters before and after the query in the format, e.g.
            // query "ab" gives a 12-character string coloured from 5 to 7, covering just "ab".
            spannable.setSpan(
                ForegroundColorSpan(ContextCompat.getColor(this,
                R.color.picture_color_blue)),
                    5,
                    sb.length - 5,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            tvNoSearch.text = spannable
        }
    }

    // Required by TextWatcher; all filtering is done in onTextChanged.
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    // Required by TextWatcher and left empty for the same reason.
    override fun afterTextChanged(s: Editable?) {

    }
}
