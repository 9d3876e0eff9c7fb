/*
 * Shows the detail page of one team: a collapsing header with the team's name, owner, description,
 * member avatars and follow/join buttons, above a paged list filled by SquareTeamDetailTask.
 * setViewBefore reads the team id from the intent. initDate sets up the toolbar, list and refresh
 * handlers, then looks the team up remotely and either reports it dismissed or requests the first
 * page. The activity is its own BaseCallBack, so every task reply here lands in onSuccess or
 * onFail, and the result's type picks the branch: a SquareInfoBean stores the header data, re-runs
 * initView and appends the page; a TeamInviteBean reports a join; anything else toggles the follow
 * state. Counts changed on other screens arrive through onMessageEvent and are repainted in
 * onResume.
 */
package com.lorlara.chat.view.activity.team.team_time

import android.annotation.SuppressLint
import android.graphics.Typeface
import android.text.Html
import android.text.method.ScrollingMovementMethod
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.gavinliu.android.lib.shapedimageview.ShapedImageView
import com.blankj.utilcode.util.ConvertUtils
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.netease.nim.uikit.common.ui.widget.NoSpaceTextView
import com.netease.nim.uikit.common.ui.widget.ScrollingTextViewTouchListener
import com.netease.nimlib.sdk.RequestCallbackWrapper
import com.netease.nimlib.sdk.team.constant.TeamMemberType
import com.netease.nimlib.sdk.team.model.Team
import com.lorlara.chat.R
import com.lorlara.chat.base.baseview.BaseHttpActivity
import com.lorlara.chat.base.callback.BaseCallBack
import com.lorlara.chat.common.utils.ToastUtils
import com.lorlara.chat.common.utils.expand.fenToYuanByStringNoZero
import com.lorlara.chat.common.utils.expand.getColor
import com.lorlara.chat.common.utils.expand.goneHide
import com.lorlara.chat.common.utils.expand.setBackGroundByUri
import com.lorlara.chat.common.utils.expand.setTouchDelegate
import com.lorlara.chat.common.utils.expand.show
import com.lorlara.chat.common.utils.global.GlobalUser
import com.lorlara.chat.data.bean.team.team_time.SquareAttentionEvent
import com.lorlara.chat.data.bean.team.team_time.SquareInfoBean
import com.lorlara.chat.data.bean.team.team_time.User
import com.lorlara.chat.data.bean.team.team_update.TeamInviteBean
import com.lorlara.chat.data.bean.team_time.SquareListEvent
import com.lorlara.chat.data.bean.team_time.TeamTimeListData
import com.lorlara.chat.data.chat.queryRemoteTeam
import com.lorlara.chat.data.chat.queryTeamMember
import com.lorlara.chat.view.activity.main.square.adapter.SquareDetailAdapter
import com.lorlara.chat.view.activity.team.team_time.task.SquareTeamDetailTask
import com.lorlara.chat.view.activity.team.team_time.task.squareFollow
import com.lorlara.chat.view.activity.team.team_time.task.teamAddMember
import com.lorlara.chat.view.dialog.CommonDialogTD
import com.lorlara.chat.view.dialog.SingleButtonDialog
import com.scwang.smart.refresh.layout.SmartRefreshLayout

@SuppressLint("SetTextI18n")
class TeamTimeNewInfoActivity : BaseHttpActivity(), View.OnClickListener,
    BaseCallBack<Any, String> {

    /**
     * INTENT_SOURCE_ID is the extra key the caller fills with the team id. TEAM_CODE is passed as
     * the type argument to each squareDetail and squareFollow call.
     */
    companion object {
        const val INTENT_SOURCE_ID = "intent_source_id"
        const val TEAM_CODE = 20
    }

    /**
     * One adapter for the activity's lifetime; each page is appended to its data, and a
     * pull-to-refresh clears the data first.
     */
    private val adapter = SquareDetailAdapter()
    private var sourceId: String? = null
    private var sourceType: Int? = null
    private val task = SquareTeamDetailTask()
    /**
     * Latest header data from the server. It is null until the first SquareInfoBean reply, so
     * initView falls back to placeholder text. onSuccess also flips its isFollow in place after a
     * follow request.
     */
    private var squareInfoBean: SquareInfoBean? = null
    /**
     * Set together by onMessageEvent and consumed once by onResume, so an item changed while
     * another screen was on top is repainted when this one returns.
     */
    private var needUpdateAdapter = false
    private var updateEvent: SquareListEvent? = null


    override fun getLayoutId(): Int = R.layout.activity_team_time_new_info

    override fun setViewBefore() {
        super.setViewBefore()
        // Null if the caller left out the extra; it is then passed as-is to the team queries and
        // tasks.
        sourceId = intent.getStringExtra(INTENT_SOURCE_ID)
        sourceType = TEAM_CODE
    }


    override fun onResume() {
        super.onResume()
        // The flag is reset before notifying, so a later resume without a new event does not
        // repaint again; any exception from the notify is ignored.
        if (needUpdateAdapter && updateEvent != null) {
            needUpdateAdapter = false
            try {
                adapter.notifyItemChanged(updateEvent!!.position)
            } catch (e: Exception) {
            }
        }
    }

    /**
     * Runs again from onSuccess after every SquareInfoBean reply, so each step must overwrite or
     * clear what the previous run left rather than add to it.
     */
    override fun initView() {
        findViewById<TextView?>(R.id.tvAttention)?.setOnClickListener(this)
        findViewById<TextView?>(R.id.tvJoinTeam)?.setOnClickListener(this)
        findViewById<ImageView?>(R.id.ivBack)?.setOnClickListener(this)
        findViewById<ImageView?>(R.id.ivBack)?.setTouchDelegate(ConvertUtils.dp2px(35F))
        // Lets a long description scroll inside its own box; the touch listener is set on the same
        // view alongside it.
        findViewById<NoSpaceTextView>(R.id.tvDes).movementMethod = ScrollingMovementMethod.getInstance()
        findViewById<NoSpaceTextView>(R.id.tvDes).setOnTouchListener(ScrollingTextViewTouchListener())
        findViewById<CollapsingToolbarLayout>(R.id.ctToolBar).setTitle(
            squareInfoBean?.name ?: "未命名的圈子"
        )
        // A hot team's name gets a coloured HTML prefix, which Html.fromHtml below renders.
        // Otherwise the plain name is used, or the placeholder when name is null.
        var name = "未命名的圈子"
        val isHot = squareInfoBean?.isHot == 1
        if (isHot) {
            name = "<font color=\"#F66A3D\">%s</font>".format("#热圈#") + squareInfoBean?.name
        } else {
            squareInfoBean?.name?.let {
                name = it
            }
        }
        findViewById<NoSpaceTextView?>(R.id.tvTeamName)?.text = Html.fromHtml(name)
        // Label follows isFollow == 1; the follow click and onSuccess's default branch keep it in
        // step.
        findViewById<TextView?>(R.id.tvAttention)?.text =
            if (squareInfoBean?.isFollow == 1) "取消关注" else "+ 关注"
        // Join button is hidden once isAdd == 1; it may be hidden again below for owners and
        // managers.
        findViewById<TextView?>(R.id.tvJoinTeam)?.visibility =
            if (squareInfoBean?.isAdd == 1) View.GONE else View.VISIBLE
        findViewById<NoSpaceTextView?>(R.id.tvTeamMasterName)?.text =
            squareInfoBean?.teamOwnerName ?: "未命名"
        findViewById<NoSpaceTextView?>(R.id.tvDes)?.let {
            if (!squareInfoBean?.describe.isNullOrEmpty()) {
                it.text = squareInfoBean?.describe
                it.visibility = View.VISIBLE
            } else {
                it.visibility = View.GONE
            }
        }
        // Runs after the visibility lines above, so owners and managers lose both buttons whatever
        // isFollow and isAdd say. Other member types and a null member leave the buttons as set.
        // Exceptions from the member query are ignored.
        try {
            val member = queryTeamMember(sourceId, GlobalUser.getAccount())
            when (member?.type) {
                TeamMemberType.Owner, TeamMemberType.Manager -> {
                    findViewById<TextView>(R.id.tvAttention).goneHide()
                    findViewById<TextView>(R.id.tvJoinTeam).goneHide()
                }
                else -> Unit
            }
        } catch (e: Exception) {

        }
        findViewById<ShapedImageView>(R.id.ivHeader).setBackGroundByUri(
            squareInfoBean?.teamOwnerHeaderUrl ?: "", R.drawable.ic_user_default_bg
        )
        try {
            val lnTeamMemberHeader = findViewById<LinearLayout>(R.id.lnTeamMemberHeader)
            // Cleared first because initView runs on every page reply; without this, each
            // load-more would append another copy of the avatars.
            if (lnTeamMemberHeader.childCount != 0) {
                lnTeamMemberHeader.removeAllViews()
            }
            val users = squareInfoBean?.users
            if (users != null && users.isEmpty()) {
                findViewById<HorizontalScrollView?>(R.id.headerHSV)?.goneHide()
            } else {
                // When users is null this throws, and the catch below only prints the trace,
                // leaving the strip as it was.
                checkNotNull(users)
                findViewById<HorizontalScrollView?>(R.id.headerHSV)?.show()
                // Fewer than four users are all shown. Otherwise the first four are added, and at
                // index 4 a more icon replaces the rest: 6 users give four avatars plus the icon,
                // while exactly 4 users give four avatars and no icon, since index 4 never comes.
                if (users.size < 4) {
                    users.forEachIndexed { index, user ->
                        addTeamMemberHeader(user, index == 0)
                    }
                } else {
                    users.forEachIndexed { index, user ->
                        if (index == 4) {
                            addMoreImg()
                            // This return leaves initView itself, not just the lambda, so any code
                            // added after this block would be skipped whenever a fifth user
                            // exists.
                            return
                        }
                        addTeamMemberHeader(user, index == 0)
                        Log.d("xxxxxxxx", "index " + index)
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 添加头像
     */
    private fun addTeamMemberHeader(user: User, isFirst: Boolean = false) {
        // Builds one 40dp square avatar with a 5dp corner radius, loading headerUrl with the
        // default drawable as fallback; an empty string is passed when the URL is null.
        val ivHeader = ShapedImageView(this)
        ivHeader.setShapeRadius(ConvertUtils.dp2px(5F).toFloat())
        ivHeader.setShapeMode(1)
        ivHeader.setBackGroundByUri(user.headerUrl ?: "", R.drawable.ic_user_default_bg)
        findViewById<LinearLayout>(R.id.lnTeamMemberHeader).addView(
            ivHeader,
            LinearLayout.LayoutParams(
                ConvertUtils.dp2px(40F),
                ConvertUtils.dp2px(40F)
            ).apply {
                // Only later avatars get the 5dp gap, so the row starts flush with its container.
                if (!isFirst) {
                    leftMargin = ConvertUtils.dp2px(5F)
                }
            }
        )
    }

    /**
     * 头像显示不完 用此view 代替
     */
    private fun addMoreImg() {
        // Placed after the fourth avatar with the same 5dp gap, sized to its drawable.
        findViewById<LinearLayout>(R.id.lnTeamMemberHeader).addView(
            ImageView(this).apply {
                setImageResource(R.drawable.ic_black_more)
            },
            LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                leftMargin = ConvertUtils.dp2px(5F)
            }
        )
    }

    /**
     * The collapsing title is transparent while expanded and white in the bundled font once
     * collapsed. Any failure in this styling is ignored, so the rest of setup still runs.
     */
    override fun initDate() {
        try {
            setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
            val typeface: Typeface? = ResourcesCompat.getFont(this, R.font.oppo_san_b)
            findViewById<CollapsingToolbarLayout>(R.id.ctToolBar)
                .setExpandedTitleColor(
                    getColor(
                        this,
                        R.color.transparent
                    )
                )
            findViewById<CollapsingToolbarLayout>(R.id.ctToolBar)
                .setCollapsedTitleTextColor(
                    getColor(
                        this,
                        R.color.white
                    )
                )
            findViewById<CollapsingToolbarLayout>(R.id.ctToolBar)
                .setCollapsedTitleTypeface(typeface)
        } catch (e: Exception) {
        }
        findViewById<RecyclerView?>(R.id.rvList)?.layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView?>(R.id.rvList)?.adapter = adapter
        adapter.hideComeTeamDes(true)
        // Pull-to-refresh passes true as the last argument, like the first load, while load-more
        // leaves it out. onSuccess tells the two apart by the layout's isRefreshing and isLoading
        // flags.
        findViewById<SmartRefreshLayout>(R.id.refreshView).setOnRefreshListener {
            task.squareDetail(null, sourceId, TEAM_CODE, this, true)
        }
        findViewById<SmartRefreshLayout>(R.id.refreshView).setOnLoadMoreListener {
            task.squareDetail(null, sourceId, TEAM_CODE, this)
        }
        // The first page is requested only after the remote team lookup answers, so a dismissed
        // team shows the dialog instead of loading.
        queryRemoteTeam(sourceId, object : RequestCallbackWrapper<Team>() {
            override fun onResult(code: Int, result: Team?, exception: Throwable?) {
                // When isActivityEnable() is false the reply is dropped, and nothing is shown or
                // requested.
                if (!isActivityEnable()) return
                when (code) {
                    // team has been dismissed
                    803 -> {
                        // Confirming finishes the activity. Only this code stops loading; every
                        // other code, failures included, still asks for the detail page.
                        SingleButtonDialog(this@TeamTimeNewInfoActivity).apply {
                            setTitle("该圈子已经解散")
                            addOnConfirmListener({
                                finish()
                            }, "返回")
                        }.show()
                    }
                    else -> {
                        task.squareDetail(
                            this@TeamTimeNewInfoActivity,
                            sourceId,
                            TEAM_CODE,
                            this@TeamTimeNewInfoActivity,
                            true
                        )
                    }
                }
            }
        })
        addAppBarTopMargin(findViewById<Toolbar>(R.id.toolbar))
    }

    override fun onClick(v: View?) {
        // Matches the clicked view by equality against freshly looked-up views, so only the three
        // registered in initView do anything.
        when (v) {
            findViewById<ImageView>(R.id.ivBack) -> finish()
            findViewById<TextView>(R.id.tvAttention) -> {
                // Confirming only sends squareFollow; the label and isFollow change later in
                // onSuccess's default branch. The content view and button texts are changed after
                // show().
                CommonDialogTD(this).apply {
                    setTitle(
                        if (squareInfoBean?.isFollow == 1) "确定取消关注该圈子？" else "确定关注该圈子？"
                    )
                    addOnConfirmListener {
                        squareFollow(this@TeamTimeNewInfoActivity, sourceId, TEAM_CODE, this@TeamTimeNewInfoActivity)
                    }
                    setCancelTvColor(ContextCompat.getColor(context, R.color.FB7511))
                    setCancelable(false)
                    show()
                    findViewById<TextView>(R.id.tvContent).goneHide()
                    findViewById<Button>(R.id.btnCancel).text = "取消"
                    findViewById<Button>(R.id.btnSubmit).text = "确定"
                }
            }
            findViewById<TextView>(R.id.tvJoinTeam) -> {
                // monthCard 20 or 30 adds a monthly fee line: 20 shows currency as a count, and 30
                // shows amount run through fenToYuanByStringNoZero with a unit suffix. Any other
                // value, null included, only asks for confirmation. Both send teamAddMember with a
                // one-item list holding the current account, which throws if the account is null.
                when(squareInfoBean?.monthCard) {
                    20, 30 -> {
                        CommonDialogTD(this).apply {
                            setTitle("确定加入该圈子？")
                            val consu = when (squareInfoBean?.monthCard) {
                                20 -> "${squareInfoBean?.currency}个乐豆"
                                else -> squareInfoBean?.amount?.let { it.fenToYuanByStringNoZero() } + "元"
                            }
                            setContent("提示：该圈子每月1日收取\n月费$consu")
                            addOnConfirmListener {
                                teamAddMember(
                                    this@TeamTimeNewInfoActivity,
                                    sourceId,
                                    mutableListOf(GlobalUser.getAccount()!!),
                                    null,
                                    this@TeamTimeNewInfoActivity
                                )
                            }
                            setCancelTvColor(ContextCompat.getColor(context, R.color.FB7511))
                            setCancelable(false)
                            show()
                            findViewById<Button>(R.id.btnCancel).text = "取消"
                            findViewById<Button>(R.id.btnSubmit).text = "确定"
                        }
                    }
                    else -> {
                        CommonDialogTD(this).apply {
                            setTitle("确定加入该圈子？")
                            addOnConfirmListener {
                                teamAddMember(
                                    this@TeamTimeNewInfoActivity,
                                    sourceId,
                                    mutableListOf(GlobalUser.getAccount()!!),
                                    null,
                                    this@TeamTimeNewInfoActivity
                                )
                            }
                            setCancelTvColor(ContextCompat.getColor(context, R.color.FB7511))
                            setCancelable(false)
                            show()
                            findViewById<Button>(R.id.btnCancel).text = "取消"
                            findViewById<Button>(R.id.btnSubmit).text = "确定"
                        }
                    }
                }
            }
            else -> {

            }
        }
    }

    /**
     * Applies like and comment counts from another screen to the item in place. like is set by the
     * direction of the change, only when the count has changed. The repaint waits for onResume.
     */
    override fun onMessageEvent(event: Any?) {
        super.onMessageEvent(event)
        if (event != null) {
            when (event) {
                is SquareListEvent -> {
                    try {
                        // The position comes from the event; if the lookup throws, the catch drops
                        // the event.
                        val item = adapter.data[event.position]
                        if (item is TeamTimeListData) {
                            if (event.likeNum != item.likeNumber) {
                                // Example: the item has 4 likes and the event says 5, so isLike
                                // becomes 1 and likeNumber 5; an event saying 3 gives isLike 0.
                                // Equal counts leave isLike untouched.
                                item.isLike = if (event.likeNum > item.likeNumber) 1 else 0
                                item.likeNumber = event.likeNum
                            }
                            item.commentNumber = event.discussNum
                            updateEvent = event
                            needUpdateAdapter = true
                        }
                    } catch (e: Exception) {
                    }
                }
                else -> {

                }
            }
        }
    }

    override fun onSuccess(result: Any?) {
        // Same guard as the remote lookup, so a reply that arrives after the activity is unusable
        // changes nothing.
        if (!isActivityEnable()) return
        when (result) {
            is TeamInviteBean -> {
                // joinStatus 0 shows a string resource, 1 hides the join button and reports
                // success, and any other value reports failure; each case ends in a toast.
                val value: String = when (result.joinStatus) {
                    0 -> {
                        getString(R.string.team_invite_content)
                    }
                    1 -> {
                        findViewById<TextView?>(R.id.tvJoinTeam)?.goneHide()
                        "已成功加入该圈子！"
                    }
                    else -> {
                        "入圈失败！"
                    }
                }
                ToastUtils.showToast(value)
            }
            is SquareInfoBean -> {
                // Header state is replaced and redrawn on every page, load-more pages included.
                this.squareInfoBean = result
                initView()
                // A refresh reply clears the list before the new page is appended, so old rows are
                // dropped; load-more replies keep them.
                if (findViewById<SmartRefreshLayout?>(R.id.refreshView)?.isRefreshing == true) {
                    findViewById<SmartRefreshLayout?>(R.id.refreshView)?.finishRefresh()
                    adapter.data.clear()
                }
                val data = result.list
                if (findViewById<SmartRefreshLayout?>(R.id.refreshView)?.isLoading == true) {
                    // A null or empty page ends paging in the no-more-data state; otherwise
                    // load-more finishes normally.
                    if (data.isNullOrEmpty()) {
                        findViewById<SmartRefreshLayout>(R.id.refreshView).finishLoadMoreWithNoMoreData()
                    } else {
                        findViewById<SmartRefreshLayout?>(R.id.refreshView)?.finishLoadMore()
                    }
                }
                adapter.addData(data?.toMutableList())
                // The empty view follows the adapter's total rows, not just this page.
                if (adapter.data.isEmpty()) {
                    findViewById<LinearLayout?>(R.id.lnEmpty)?.show()
                } else {
                    findViewById<LinearLayout?>(R.id.lnEmpty)?.goneHide()
                }
            }
            else -> {
                // Any other result is taken as the follow reply: an event is posted for other
                // screens, and isFollow and the label are flipped locally without reloading.
                getEventBus().post(SquareAttentionEvent())
                if (squareInfoBean?.isFollow == 1) {
                    squareInfoBean?.isFollow = 0
                    findViewById<TextView>(R.id.tvAttention).text = "+ 关注"
                } else {
                    squareInfoBean?.isFollow = 1
                    findViewById<TextView>(R.id.tvAttention).text = "取消关注"
                }
            }
        }
    }

    /**
     * Stops whichever spinner is running, sets the empty view from the rows already held, and
     * shows the error; the list data and squareInfoBean stay as they were.
     */
    override fun onFail(error: String?) {
        if (findViewById<SmartRefreshLayout?>(R.id.refreshView)?.isRefreshing == true) {
            findViewById<SmartRefreshLayout?>(R.id.refreshView)?.finishRefresh()
        }
        if (findViewById<SmartRefreshLayout?>(R.id.refreshView)?.isLoading == true) {
            findViewById<SmartRefreshLayout?>(R.id.refreshView)?.finishLoadMore()
        }
        if (adapter.data.isEmpty()) {
            findViewById<LinearLayout?>(R.id.lnEmpty)?.show()
        } else {
            findViewById<LinearLayout?>(R.id.lnEmpty)?.goneHide()
        }
        ToastUtils.showToast(error)
    }

    override fun needBackIcon() = true
    override fun setTitle() = ""
    override fun setTitleBgColor() = ContextCompat.getColor(this, R.color.FCF8F6)
}
