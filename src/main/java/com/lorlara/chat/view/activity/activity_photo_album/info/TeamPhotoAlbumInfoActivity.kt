/*
 * Shows one team photo album in detail and lets the viewer like it, comment on it, reply to
 * comments, reward it, share it and, if they own it, delete or edit it. initDate reads the album
 * id from the intent and asks the presenter for the album and for its comment and like lists, and
 * the presenter's results come back through the set callbacks, which fill the header, photo list,
 * comments, like avatars and counters. Like, comment and reward actions also go through the
 * presenter, and each success reloads the comment list so the counters stay current. The comment
 * bar, soft keyboard and emoji panel share state through isInitPage, replyData and the margins of
 * llCommentInput. A delayed main-thread handler scrolls to the bottom after reloads, and
 * pageFinishEvent reports the new like and comment counts to the list screen on exit.
 */
package com.lorlara.chat.view.activity.activity_photo_album.info

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.Editable
import android.text.InputFilter
import android.text.Spanned
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.OrientationHelper
import androidx.recyclerview.widget.RecyclerView

import cc.shinichi.library.ImagePreview

import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.TimeUtils
import com.davemorrissey.labs.subscaleview.ImageSource
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView
import com.example.likelib.leonids.ParticleSystem
import com.netease.nim.uikit.NimGlobalUser
import com.netease.nim.uikit.business.session.emoji.IEmoticonSelectedListener
import com.netease.nim.uikit.business.session.emoji.MoonUtil
import com.netease.nimlib.sdk.RequestCallbackWrapper
import com.netease.nimlib.sdk.team.model.Team
import com.lorlara.chat.R
import com.lorlara.chat.base.baseview.BaseHttpActivity
import com.lorlara.chat.common.utils.ToastUtils
import com.lorlara.chat.common.utils.expand.goneHide
import com.lorlara.chat.common.utils.expand.setBackGroundByUri
import com.lorlara.chat.common.utils.glide.GlideHelper
import com.lorlara.chat.common.utils.global.GlobalUser
import com.lorlara.chat.data.bean.activity_photo_album.TeamPhotoAlbumDetailBean
import com.lorlara.chat.data.bean.pay.UpdatePageEvent
import com.lorlara.chat.data.bean.team_time.AlbumCommentVo
import com.lorlara.chat.data.bean.team_time.AlbumLikeVo
import com.lorlara.chat.data.bean.team_time.LedouRewardAmountsBean
import com.lorlara.chat.data.bean.team_time.SquareListEvent
import com.lorlara.chat.data.bean.team_time.TeamTimeCommentLikeListBean
import com.lorlara.chat.data.bean.team_time.TeamTimeLikeBean
import com.lorlara.chat.data.bean.team_time.TeamTimePostACommentBean
import com.lorlara.chat.data.bean.team_time.TeamTimeRewardBean
import com.lorlara.chat.data.chat.queryRemoteTeam
import com.lorlara.chat.data.mvp.activity_photo_album.info.contact.TeamPhotoAlbumInfoContract
import com.lorlara.chat.data.mvp.activity_photo_album.info.present.TeamPhotoAlbumInfoPresenterImpl
import com.lorlara.chat.view.activity.activity_photo_album.list.TeamPhotoAlbumListActivity
import com.lorlara.chat.view.activity.picture.PictureUploadActivity
import com.lorlara.chat.view.activity.shared.SharedChatListActivity
import com.lorlara.chat.view.activity.team.team_time.TeamTimeNewInfoActivity
import com.lorlara.chat.view.activity.team.team_time.TeamTimeUserInfoActivity
import com.lorlara.chat.view.activity.team_time.comment.TeamTimeCommentAdapter
import com.lorlara.chat.view.activity.team_time.info.LeDouRewardAmountsDiaLog
import com.lorlara.chat.view.activity.team_time.info.TeamTimeInfoActivity
import com.lorlara.chat.view.activity.team_time.info.TeamTimeLikeHeaderAdapter
import com.lorlara.chat.view.activity.user_center.fun_bean.FunBeanRechargeActivity
import com.lorlara.chat.view.dialog.CommonDialogTD
import com.lorlara.chat.view.widget.TeamTimeInfoBottomPop

import kotlinx.android.synthetic.main.activity_team_photo_album_info.*

/**
 * 文 件 描 述：     团队图集详情
 */
class TeamPhotoAlbumInfoActivity : BaseHttpActivity(), TeamPhotoAlbumInfoContract.IView,
    View.OnClickListener, TextWatcher,
    IEmoticonSelectedListener, View.OnFocusChangeListener {

    // Album to load, read in initDate and sent with every presenter request; a null id is still
    // passed through.
    private var albumId: String? = null
    private var presenter: TeamPhotoAlbumInfoContract.IPresenter? = null
    // Latest album detail from setTeamTimeInfo; share, navigation and edit read their extras from
    // it and fall back to null extras before it arrives.
    private var data: TeamPhotoAlbumDetailBean? = null
    private var teamPhotoAlbumInfoPhotoAdapter: TeamPhotoAlbumInfoPhotoAdapter? = null
    private var listComment: MutableList<AlbumCommentVo>? = null
    private var teamTimeCommentAdapter: TeamTimeCommentAdapter? = null
    private var teamTimeLikeHeaderAdapter: TeamTimeLikeHeaderAdapter? = null
    private var listLike: MutableList<AlbumLikeVo>? = null
    private var leDouRewardAmountsDiaLog: LeDouRewardAmountsDiaLog? = null
    // Row index of this album on the list screen, echoed back in SquareListEvent so that screen
    // can update the right row.
    private var timePosition = 0 //position
    // Set from the album's isLike flag or after a successful like, and it keeps a second tap from
    // sending another like request.
    private var isAlreadyLiked: Boolean = false  // 是否已经点赞过，每次都需要进接口，检测是否已经点赞
    // Set when a comment is posted, so that the next comment list reload scrolls to the bottom
    // through handler message 2, which then clears it.
    private var isPostAComment: Boolean = false // 发布评论
    private var isPostALike: Boolean = false // 发布点赞
    private var isPostAReward: Boolean = false // 发布打赏
    // Becomes true after a like or a comment; pageFinishEvent sends counts back only when it is
    // set.
    private var isLikeOrCommon: Boolean = false // 是否需要刷新列表
    // Stays true until the user opens the comment bar or taps a comment, and until then the
    // keyboard listener ignores height changes.
    private var isInitPage: Boolean = true// 是否是初始化页面，为了防止在进入页面就自动弹出软键盘改写
    // Comment id passed in the intent; while it is non-blank, the first list load scrolls down
    // once and then clears it so later reloads don't scroll again.
    private var albumCommentId: String? = null // 区分 回复的评论id
    // Sent unchanged to the reward amount request, read from TEAM_TIME_INFO_TYPE with 0 as
    // default.
    private var rewardType: Int = 0
    // Tab of the list screen; -1 means no tab was passed and turns into a null tab in
    // SquareListEvent.
    private var timeTabPosition: Int = -1

    companion object {
        const val TEAM_TIME_INFO_ALBUM_ID = "team_time_info_album_id"
        const val TEAM_TIME_INFO_TYPE = "team_time_info_type"
        const val TEAM_TIME_INFO_TEAM_ALBUM_COMMENT_ID = "team_time_info_team_album_comment_id"
    }

    /******************************软键盘监听时用到的参数 */
    private var start = 0
    // start and count hold the changed range from onTextChanged so afterTextChanged can swap
    // emoticon codes in that range only.
    private var count = 0

    // Comment being answered; null means a new top-level comment, and it is cleared after a post
    // or when the comment bar is opened.
    private var replyData: AlbumCommentVo? = null

    // Called by the presenter's constructor in initDate, so presenter is only non-null after that
    // call.
    override fun setPresenter(presenter: TeamPhotoAlbumInfoContract.IPresenter) {
        this.presenter = presenter
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_team_photo_album_info
    }

    override fun setTitle(): String {
        return getString(R.string.album_details)
    }

    // Wires every clickable view to onClick and sets up the keyboard handling and the comment and
    // like lists; the photo list is built later in setTeamTimeInfo.
    override fun initView() {
        imgLeft.setOnClickListener(this)
        ivSetting.setOnClickListener(this)
        ivShared.setOnClickListener(this)
        llComment.setOnClickListener(this)
        llReward.setOnClickListener(this)
        rlActivity.setOnClickListener(this)
        rlOpenTeam.setOnClickListener(this)
        rlUser.setOnClickListener(this)
        llPraise.setOnClickListener(this)
        btnSendComment.setOnClickListener(this)
        vCommentInput.setOnClickListener(this)
        ivEmo.setOnClickListener(this)
        etComment.onFocusChangeListener = this

        keyboardListener()
        initCommentRV()
        initLikeRV()
    }

    /**
     *  软键盘监听
     */
    private fun keyboardListener() {
        // The filter drops input only when the inserted text is exactly a newline, turning it into
        // an empty string, while null keeps any other input as typed.
        etComment.filters = arrayOf<InputFilter>(object : InputFilter {
            // 不允许输入换行
            override fun filter(
                source: CharSequence?,
                start: Int,
                end: Int,
                dest: Spanned?,
                dstart: Int,
                dend: Int
            ): CharSequence? {
                return if (source?.toString() == "\n") "" else null
            }
        })
        etComment.addTextChangedListener(this)

        KeyboardUtils.fixSoftInputLeaks(this)//修复键盘内存泄漏
        // Keeps the comment bar above the keyboard. For example, a reported height of 800 shows
        // the bar with an 800 px bottom margin and hides the emoji panel, while a height of 120
        // hides the bar unless the emoji panel is showing.
        KeyboardUtils.registerSoftInputChangedListener(
            this
        ) { height ->
            if (!isInitPage) {
                if (height < 200) {
                    if (emoticonView.visibility == View.GONE) {
                        llCommentInput.visibility = View.GONE
                    }
                } else {
                    if (emoticonView.visibility == View.VISIBLE) {
                        emoticonView.visibility = View.GONE
                    }
                    if (llCommentInput.visibility == View.GONE) {
                        llCommentInput.visibility = View.VISIBLE
                    }
                    val layoutParams: RelativeLayout.LayoutParams =
                        llCommentInput.layoutParams as RelativeLayout.LayoutParams
                    layoutParams.bottomMargin = height
                }
            }
        }

        // Sends the comment for IME action 4 and consumes the event; any other action falls
        // through to the default handling.
        etComment.setOnEditorActionListener { view, actionId, keyEvent ->
            if (actionId == 4) {
                sendComment()
                return@setOnEditorActionListener true
            }
            return@setOnEditorActionListener false
        }
    }

    // Disabling vertical scrolling on these list managers leaves the outer NestedScrollView as the
    // only scroller, so all lists scroll as one page.
    private fun initRV() {
        rvPhoto.layoutManager = object : LinearLayoutManager(this@TeamPhotoAlbumInfoActivity) {
            override fun canScrollVertically(): Boolean = false
        }.apply {
            orientation = OrientationHelper.VERTICAL
        }
        // Builds a fresh adapter, so each call drops the previous photos; setTeamTimeInfo calls it
        // before every non-empty photo load.
        teamPhotoAlbumInfoPhotoAdapter = TeamPhotoAlbumInfoPhotoAdapter()
        rvPhoto.adapter = teamPhotoAlbumInfoPhotoAdapter
    }

    private fun initCommentRV() {
        rvComment.layoutManager = object : LinearLayoutManager(this@TeamPhotoAlbumInfoActivity) {
            override fun canScrollVertically(): Boolean = false
        }.apply {
            orientation = OrientationHelper.VERTICAL
        }
        teamTimeCommentAdapter =
            TeamTimeCommentAdapter(
                this@TeamPhotoAlbumInfoActivity
            )
        rvComment.adapter = teamTimeCommentAdapter
        clickCommentListListener()
    }

    /**
     * 点击评论列表消息
     */
    private fun clickCommentListListener() {
        // A tap starts a reply to that comment (a plain comment hint for one's own), a long press
        // on one's own comment of type 10 offers deletion, and an avatar tap opens that user's
        // profile.
        teamTimeCommentAdapter?.setItemClickListener(object : TeamTimeCommentAdapter.OnItemClickListener {
            override fun itemClick(data: AlbumCommentVo?, position: Int) {
                // Clearing isInitPage before showing the keyboard lets the keyboard listener
                // reveal the comment bar.
                isInitPage = false
                KeyboardUtils.showSoftInput(etComment)
                val account = GlobalUser.getAccount()
                if (account == data?.userId){
                    etComment.hint = "评论"
                }else{
                    etComment.hint = "回复${data?.nickname}"
                }
                KeyboardUtils.showSoftInput(etComment)
                // replyData is stored even for one's own comment, so sendComment then sends that
                // comment's nickname and user id as reply fields.
                replyData = data
            }

            override fun itemLongClick(data: AlbumCommentVo?, position: Int) {
                if (data?.userId == GlobalUser.getAccount()) {
                    //自己评论 删除
                    if (data?.commentType == 10) {
                        val commonDialog = CommonDialogTD(this@TeamPhotoAlbumInfoActivity)
                        commonDialog.setTitle("确定删除该条评论？")
                        commonDialog.addOnConfirmListener {
                            // deleteComment is the success callback and reloads the list.
                            presenter?.deleteComment(data?.albumCommentId)
                        }
                        commonDialog.show()
                    }
                }
            }

            override fun headClick(data: AlbumCommentVo?, position: Int) {
                //点击头像
                val intent = Intent(
                    this@TeamPhotoAlbumInfoActivity,
                    TeamTimeUserInfoActivity::class.java
                )
                    .putExtra("intent_source_id", data?.userId)
                startActivity(intent)
            }

        })
    }

    private fun initLikeRV() {
        // Like avatars sit in a grid of 8 columns, so for example 10 likes fill one full row and 2
        // cells of a second row.
        rvLikeHeader.layoutManager = object : GridLayoutManager(this@TeamPhotoAlbumInfoActivity, 8) {
            override fun canScrollVertically(): Boolean = false
        }
        teamTimeLikeHeaderAdapter =
            TeamTimeLikeHeaderAdapter(
                this@TeamPhotoAlbumInfoActivity
            )
        rvLikeHeader.adapter = teamTimeLikeHeaderAdapter
    }

    // Reads intent extras, binds the presenter to the lifecycle and starts the two loads, which
    // arrive in setTeamTimeInfo and setTeamTimeCommentList.
    override fun initDate() {
        albumId = intent.getStringExtra(TEAM_TIME_INFO_ALBUM_ID)
        rewardType = intent.getIntExtra(TEAM_TIME_INFO_TYPE,0)
        albumCommentId = intent.getStringExtra(TEAM_TIME_INFO_TEAM_ALBUM_COMMENT_ID)
        timePosition = intent.getIntExtra("intent_item_position", 0)
        timeTabPosition = intent.getIntExtra("INTENT_ITEM_TAB_POSITION", -1)

        // The new object isn't stored here; the presenter field is set only through setPresenter,
        // and if it stays null every presenter?. call below is skipped.
        TeamPhotoAlbumInfoPresenterImpl(this)
        presenter?.apply {
            // The !! throws if the presenter returns no lifecycle observer.
            lifecycle.addObserver(presenter?.getLifeObserver()!!)
            this.bindLifeCycle(lifecycle)
        }
        presenter?.getTeamTimeInfo(albumId)
        presenter?.getTeamTimeCommentList(albumId)
    }

    // Dispatches each wired view by identity.
    override fun onClick(v: View?) {
        if (v == ivEmo) {//表情
            // With the panel open, a tap swaps back to the keyboard and the keyboard listener then
            // hides the panel; with it closed, the keyboard is hidden and the bar is raised by the
            // panel height before the panel is shown.
            if (emoticonView.visibility == View.VISIBLE) {
                KeyboardUtils.showSoftInput(etComment)
            } else {
                KeyboardUtils.hideSoftInput(etComment)
                val emojiHeight: Int =
                    if (NimGlobalUser.getSelectedEmojiData() == null) {
                        TeamTimeInfoActivity.emojiDefaultHeight
                    } else {
                        TeamTimeInfoActivity.emojiOftenHeight
                    }
                val layoutParams: RelativeLayout.LayoutParams =
                    llCommentInput.layoutParams as RelativeLayout.LayoutParams
                layoutParams.bottomMargin = emojiHeight
                if (emoticonView.visibility == View.GONE) {
                    emoticonView.visibility = View.VISIBLE
                }
                // This activity is passed as the IEmoticonSelectedListener, which is how
                // onEmojiSelected receives emoji taps.
                emoticonView.show(this)
            }
        } else if (v == imgLeft) {
            // The counts are reported before finishing so the list screen receives them.
            pageFinishEvent()
            finish()
        } else if (v == ivSetting) {//设置
            voicePopupWindow()
        } else if (v == ivShared) {//分享
            data?.apply {
                val intent = Intent(this@TeamPhotoAlbumInfoActivity, SharedChatListActivity::class.java)
                    .putExtra("intent_team_time_text_shared", data)
                startActivity(intent)
            }
        } else if (v == llPraise) {//喜欢
            // The particle effect plays on every tap, but the like request goes out only while the
            // album isn't marked liked.
            likeAnimation()
            if (!isAlreadyLiked) {
                presenter?.getTeamTimeLike(albumId)
            }
        } else if (v == llComment) {//评论
            isInitPage = false
            // Opening the bar from the comment button always starts a top-level comment and drops
            // any pending reply target.
            replyData = null
            etComment.hint = "评论"
            KeyboardUtils.showSoftInput(etComment);

        } else if (v == llReward) {//打赏
            //弹出打赏金额
            presenter?.getLeDouRewardAmountsList(rewardType)
        } else if (v == rlActivity) {//图集详情信息
            // Opens the album's activity list with its header details and closes this screen after
            // reporting counts.
            startActivity(Intent(this,TeamPhotoAlbumListActivity::class.java)
                .putExtra("intent_activity_Id",data?.activityId)
                .putExtra("title",data?.title)
                .putExtra("session",data?.teamId)
                .putExtra("header_url",data?.headerUrl)
                .putExtra("nick_name",data?.nickname))
            pageFinishEvent()
            finish()
        } else if (v == rlOpenTeam) {//圈子信息
            startActivity(Intent(this,TeamTimeNewInfoActivity::class.java)
                .putExtra("intent_source_id",data?.teamId))
        } else if (v == rlUser) {//用户信息
            startActivity(Intent(this,TeamTimeUserInfoActivity::class.java)
                .putExtra("intent_source_id",data?.userId))
        } else if (v == btnSendComment) {//发布评论
            sendComment()
        } else if (v == vCommentInput) {
            hideInputLayout()
        }

    }

    /**
     * 发表评论
     */
    private fun sendComment() {
        if (etComment.text.toString().length > 0) {
            if (replyData == null) {
                presenter?.getTeamTimePostAComment(
                    albumId,
                    etComment.text.toString(),
                    data?.nickname,
                    "",
                    "",
                    GlobalUser.getAccount()
                )
            } else {
                presenter?.getTeamTimePostAComment(
                    albumId,
                    etComment.text.toString(),
                    data?.nickname,
                    replyData?.nickname,
                    replyData?.userId,
                    GlobalUser.getAccount()
                )
            }
        }
        hideInputLayout()
    }

    // Each step is guarded so that calling it when the keyboard, panel or bar is already hidden
    // does nothing.
    private fun hideInputLayout() {
        if (KeyboardUtils.isSoftInputVisible(this)) {
            KeyboardUtils.hideSoftInput(this)
        }
        if (emoticonView.visibility == View.VISIBLE) {
            emoticonView.visibility = View.GONE
        }
        if (llCommentInput.visibility == View.VISIBLE) {
            llCommentInput.visibility = View.GONE
        }
    }

    override fun deleteComment() {
        ToastUtils.showToast(getString(R.string.comment_has_been_deleted_successfully))
        presenter?.getTeamTimeCommentList(albumId)
    }


    // Refreshes counts, comments and likes from one response. The praise count is the size of the
    // like list, so for example 3 like entries show 3, and a null or zero comment number shows 0.
    // A null response leaves the screen untouched.
    override fun setTeamTimeCommentList(data: TeamTimeCommentLikeListBean?) {
        if (data == null) return
        val commentNumber = data.commentNumber
        tvComment.text = if (commentNumber == null || commentNumber == 0) "0" else commentNumber.toString()
        val albumLikeVos = data.albumLikeVos
        tvPraise.text =
            if (albumLikeVos == null || albumLikeVos.isEmpty()) "0" else albumLikeVos.size.toString()
        val albumCommentVos = data.albumCommentVos
        val listCommment = albumCommentVos?.toMutableList()
        if (listCommment == null || listCommment.isEmpty()) {
            // An empty comment list clears the adapter and hides the comment header.
            goneCommentLayout() //显示无评论
        } else {
            showCommentLayout() //显示
            teamTimeCommentAdapter?.setData(listCommment)
            this.listComment = listCommment
            teamTimeCommentAdapter?.setData(albumCommentVos!!.toMutableList())
            listComment = albumCommentVos?.toMutableList()
            if (albumCommentId != null && !albumCommentId!!.isBlank()) {
                // The scroll is posted with a 500 ms delay after the adapter update so that it
                // runs after the new rows have been placed.
                val msg = Message.obtain(handler, 1, listCommment)
                handler.sendMessageDelayed(msg, 500)
                albumCommentId = null
                //定位
            } else if (isPostAComment) {
                handler.sendEmptyMessageDelayed(2, 500)
            }
        }

        if (albumLikeVos == null || albumLikeVos.isEmpty()) {
            goneLikeLayout()
        } else {
            showLikeLayout()
            teamTimeLikeHeaderAdapter?.setData(albumLikeVos.toMutableList())
            this.listLike = albumLikeVos.toMutableList()
            // Reached with a non-blank id only when the comment list was empty, since the comment
            // branch clears it otherwise; the null or empty comment list sent as obj then makes
            // handler case 1 return without scrolling.
            if (albumCommentId != null && !albumCommentId!!.isBlank()) {
                val msg = Message.obtain(handler, 1, albumCommentVos)
                handler.sendMessageDelayed(msg, 500)
                albumCommentId = null
            }
        }

    }

    private fun showLikeLayout() {
        likeLine.visibility = View.VISIBLE
        llLike.visibility = View.VISIBLE
    }

    // Clearing the adapter's list before hiding keeps stale avatars from showing if the section
    // appears again.
    private fun goneLikeLayout() {
        teamTimeLikeHeaderAdapter?.data?.clear()
        teamTimeLikeHeaderAdapter?.notifyDataSetChanged()
        likeLine.visibility = View.GONE
        llLike.visibility = View.GONE
    }

    private fun showCommentLayout() {
        commentLine.visibility = View.VISIBLE
        tvCommentTitle.visibility = View.VISIBLE
    }

    private fun goneCommentLayout() {
        teamTimeCommentAdapter?.data?.clear()
        teamTimeCommentAdapter?.notifyDataSetChanged()
        commentLine.visibility = View.GONE
        tvCommentTitle.visibility = View.GONE
    }

    // After a successful post it resets the input, reloads the list (which scrolls down because
    // isPostAComment is set) and broadcasts true so other screens can refresh.
    override fun setTeamTimePostAComment(data: TeamTimePostACommentBean?) {
        isPostAComment = true
        isLikeOrCommon = true
        replyData = null
        etComment.setText("")
        etComment.hint = "评论"
        presenter?.getTeamTimeCommentList(albumId)
        eventBus.post(true)
    }

    // Shows the reward amount dialog and closes any open one first. A null response or an empty or
    // missing amount list shows nothing.
    override fun setLeDouRewardAmountsList(data: LedouRewardAmountsBean?) {
        if (data == null) {
            return
        }
        if (data.rewardConfigs == null) {
            return
        }
        if (data.rewardConfigs.size == 0) {
            return
        }
        if (leDouRewardAmountsDiaLog != null && leDouRewardAmountsDiaLog!!.isShowing) {
            leDouRewardAmountsDiaLog?.dismiss()
        }
        val leDouRewardAmountsDiaLog = LeDouRewardAmountsDiaLog(this, data.rewardConfigs)
        // Confirming does nothing without a selection. For example, with a balance of 5 and a
        // selected amount costing 10, the dialog closes and a recharge prompt appears, while a
        // balance of 10 sends the reward request.
        leDouRewardAmountsDiaLog.addOnConfirmListener {
            if (leDouRewardAmountsDiaLog.selectMonthData != null) {
                if (data.balance < leDouRewardAmountsDiaLog.selectMonthData!!.currency) {
                    leDouRewardAmountsDiaLog.dismiss()
                    showRechargeDialog()
                } else {
                    presenter?.getTeamTimeReward(
                        albumId,
                        leDouRewardAmountsDiaLog.selectMonthData!!.currencyRewardId
                    )
                }
            }
        }
        leDouRewardAmountsDiaLog.show()

        // The dialog is kept so setTeamTimeReward can close it and read the chosen amount.
        this.leDouRewardAmountsDiaLog = leDouRewardAmountsDiaLog
    }

    // Marks the album liked, turns the icon red and reloads the list so the praise count and
    // avatars include the new like.
    override fun setTeamTimeLike(data: TeamTimeLikeBean?) {
        isAlreadyLiked = true
        isPostALike = true
        isLikeOrCommon = true
        ivPraise.setImageResource(R.drawable.ic_team_time_red_praise)
        presenter?.getTeamTimeCommentList(albumId)
        eventBus.post(true)
    }

    // Fires a one-off burst of emoji particles from the like button. Both Exception and Error are
    // caught and printed so a failed effect doesn't take down the click handler.
    private fun likeAnimation() {
        try {
            val system =
                ParticleSystem(
                    this,
                    50,
                    iconInts,
                    800
                )
            system.setScaleRange(0.7f, 1.3f)
            system.setSpeedModuleAndAngleRange(1f, 3f, 180, 360)
            system.setAcceleration(0.0001f, 90)
            system.setRotationSpeedRange(90f, 180f)
            system.setFadeOut(200, AccelerateInterpolator());
            system.oneShot(llPraise, 100)
        } catch (e: Exception) {
            e.printStackTrace()
        } catch (e: Error) { //Error 处理
            e.printStackTrace()
        }
    }

    // The toast reads the amount from the dialog's current selection, and the reward total comes
    // from the response.
    override fun setTeamTimeReward(data: TeamTimeRewardBean?) {
        isPostAReward = true
        if (leDouRewardAmountsDiaLog != null) {
            if (leDouRewardAmountsDiaLog!!.isShowing) {
                leDouRewardAmountsDiaLog?.dismiss()
            }
        }
        ToastUtils.showToast("成功打赏" + leDouRewardAmountsDiaLog?.selectMonthData?.currency + "个乐豆")
        tvRewards.text = data?.rewardNumber.toString()
        presenter?.getTeamTimeCommentList(albumId)
    }

    override fun setTeamTimeDelete() {
        ToastUtils.showToast("已成功删除")
        eventBus.post(true)
        finish()
    }

    // Fills the header from the album detail. The settings icon shows only for the album's owner,
    // and the time is formatted from createTime in milliseconds.
    override fun setTeamTimeInfo(data: TeamPhotoAlbumDetailBean?) {
        if (data == null) {
            return
        }
        this.data = data
        if (data?.userId == GlobalUser.getAccount()) {
            ivSetting.visibility = View.VISIBLE
        } else {
            ivSetting.visibility = View.GONE
        }
        if (data?.headerUrl != null) {
            ivHead.setBackGroundByUri(data?.headerUrl, R.drawable.ic_user_portrait)
        }
        tvName.text = data.nickname
        tvTime.text = TimeUtils.millis2String(data.createTime, "yyyy-MM-dd HH:mm")
        queryRemoteTeam(data.teamId, object : RequestCallbackWrapper<Team>() {
            override fun onResult(code: Int, result: Team?, exception: Throwable?) {
                // The team lookup answers asynchronously, so the result is dropped once the
                // activity is no longer usable.
                if (!isActivityEnable()) return
                // With code 200 the team name is shown, or a default name when it is null; with
                // code 803 the team row is hidden; any other code leaves the row as it is.
                if (code == 200) {
                    tvTeamName.text = result?.name ?: "未命名的圈子"
                } else if (code == 803) {
                    rlOpenTeam.goneHide()
                }
            }
        })

        tvTxtTitle.text = data.title
        tvTxtContent.text = data.albumDescribe
        val imageUrl = data.imageUrl
        if (imageUrl == null || imageUrl.isBlank()) {
            teamPhotoAlbumInfoPhotoAdapter?.cleanData()
        } else {
            initRV()
            // imageUrl holds comma-separated URLs; for example "a.jpg,b.jpg" gives two photo rows
            // in that order.
            val pictureUrls: List<String> = imageUrl.split(",")
            teamPhotoAlbumInfoPhotoAdapter?.setData(pictureUrls.toMutableList())
        }
        tvRewards.text = data.rewardNumber.toString()
        // Only isLike == 1 counts as liked; any other value clears the flag so a later tap can
        // like again.
        if (data.isLike == 1) {
            isAlreadyLiked = true
            ivPraise.setImageResource(R.drawable.ic_team_time_red_praise)
        } else {
            isAlreadyLiked = false
        }

    }

    /**
     * 乐豆余额不足时提示充值
     */
    private fun showRechargeDialog() {
        val commonDialog = CommonDialogTD(this)
        commonDialog.setTitle("乐豆余额不足\n  是否立即充值？")
        commonDialog.addOnConfirmListener {
            startActivity(Intent(this, FunBeanRechargeActivity::class.java))
        }
        commonDialog.show()
        commonDialog.findViewById<Button>(R.id.btnCancel).text = "暂不充值"
        commonDialog.findViewById<Button>(R.id.btnSubmit).text = "立即充值"
        commonDialog.findViewById<TextView>(R.id.tvContent).visibility = View.GONE
    }

    // UpdatePageEvent fetches the reward amounts again, and setLeDouRewardAmountsList replaces the
    // open dialog with one built from the new balance.
    override fun onMessageEvent(event: Any?) {
        super.onMessageEvent(event)
        if (event is UpdatePageEvent) {
            presenter?.getLeDouRewardAmountsList(rewardType)
        } else if (event is Boolean) { //从二级界面返回
            // This screen also posts true itself after liking or commenting; the top-activity
            // check refreshes the album only while another screen is in front, so its own
            // broadcasts while it is shown don't reload it.
            if (ActivityUtils.getTopActivity() != this) { //刷新点赞 评论 状态
                presenter?.getTeamTimeInfo(albumId)
            }
        }
    }

    override fun needBackEvent(): Boolean {
        return false
    }

    override fun needBackIcon(): Boolean {
        return true
    }

    override fun statusBarColor(): Int {
        return R.color.main_bg
    }

    /**
     * 显示删除/编辑弹框
     */
    private fun voicePopupWindow() {
        val popupWindow = TeamTimeInfoBottomPop()
        popupWindow.setView(this@TeamPhotoAlbumInfoActivity)
            .deleteClick {
                popupWindow.dismiss()
                val commonDialog = CommonDialogTD(this@TeamPhotoAlbumInfoActivity)
                commonDialog.setContent("确定删除该时光？")
                commonDialog.addOnConfirmListener {
                    finish()
                    presenter?.getTeamTimeDelete(albumId);
                }
                commonDialog.show()
            }.apply {
                editClick {
                    popupWindow.dismiss()
                    eventBus.postSticky(data)
                    val intent =
                        Intent(this@TeamPhotoAlbumInfoActivity, PictureUploadActivity::class.java)

                    startActivity(
                        intent.putExtra("intent_activity_Id", data?.activityId)
                            .putExtra("session", data?.teamId)
                            .putExtra("title", data?.title)
                    )
                }
            }.goneEdit()
    }

    override fun onBackPressed() {
        pageFinishEvent()
        super.onBackPressed()
    }

    /**
     * 页面数据回调
     */
    private fun pageFinishEvent() {
        handler.removeCallbacksAndMessages(null)
        if (isLikeOrCommon) { //发生点赞和评论的操作才需要刷新列表
            // The counts are parsed back from the counter texts, which setTeamTimeCommentList
            // fills with plain numbers such as "0".
            eventBus.post(
                SquareListEvent(
                    timePosition,
                    tvPraise.text.toString().toInt(),
                    tvComment.text.toString().toInt(),
                    if (timeTabPosition != -1) timeTabPosition else null
                )
            )
        }
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    // The send button is enabled only when the text has non-blank content; for example "  " leaves
    // it disabled at half opacity.
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        this.start = start
        this.count = count
        if (s == null || s.isBlank()) {
            btnSendComment.isEnabled = false
            btnSendComment.alpha = 0.5f
        } else {
            btnSendComment.isEnabled = true
            btnSendComment.alpha = 1f
        }
    }

    override fun afterTextChanged(s: Editable?) {
        // Converts emoticon codes inside the range just changed into images scaled at 0.45.
        MoonUtil.replaceEmoticons(this, s, start, count, 0.45f)
    }

    // "/DEL" sends a delete key press to the field; any other key is inserted at the cursor and
    // replaces any selection, with a start below 0 moved to 0.
    override fun onEmojiSelected(key: String?) {
        val editable: Editable = etComment.text
        if ("/DEL" == key) etComment.dispatchKeyEvent(
            KeyEvent(
                KeyEvent.ACTION_DOWN,
                KeyEvent.KEYCODE_DEL
            )
        ) else {
            var start: Int = etComment.selectionStart
            val end: Int = etComment.selectionEnd
            if (start < 0) {
                start = 0
            }
            editable.replace(start, end, key)
        }

    }

    override fun onStickerSelected(categoryName: String?, stickerName: String?) {
    }

    // Drawables used as particles by likeAnimation.
    private val iconInts =
        intArrayOf(
            R.drawable.emoticon_emoji_01,
            R.drawable.emoticon_emoji_02,
            R.drawable.emoticon_emoji_03,
            R.drawable.emoticon_emoji_04,
            R.drawable.emoticon_emoji_05,
            R.drawable.emoticon_emoji_06,
            R.drawable.emoticon_emoji_07,
            R.drawable.emoticon_emoji_08
        )

    // Focusing the field while the emoji panel is open swaps the panel for the keyboard.
    override fun onFocusChange(v: View?, hasFocus: Boolean) {
        if (hasFocus && emoticonView.visibility == View.VISIBLE) {
            emoticonView.visibility = View.GONE
            KeyboardUtils.showSoftInput(etComment)
        }
    }

    // Runs on the main looper so the delayed messages can touch views. Cases 1 to 4 scroll the
    // page to the bottom; case 1 skips when obj is null, and cases 2 to 4 each clear their post
    // flag. Case 5 puts the input bar at the bottom margin passed as an Int in obj.
    private val handler =
        @SuppressLint("HandlerLeak")
        object : Handler(Looper.getMainLooper()) {
            override fun handleMessage(msg: Message) {
                super.handleMessage(msg)
                when (msg.what) {
                    1 -> {
                        if (msg.obj == null) return
                        nsv.stopNestedScroll()
                        nsv.fullScroll(NestedScrollView.FOCUS_DOWN)
                    }
                    2 -> {
                        nsv.stopNestedScroll()
                        nsv.fullScroll(NestedScrollView.FOCUS_DOWN)
                        isPostAComment = false
                    }
                    3 -> {
                        nsv.stopNestedScroll()
                        nsv.fullScroll(NestedScrollView.FOCUS_DOWN)
                        isPostALike = false
                    }
                    4 -> {
                        nsv.stopNestedScroll()
                        nsv.fullScroll(NestedScrollView.FOCUS_DOWN)
                        isPostAReward = false
                    }
                    5 -> {
                        if (msg.obj == null) return

                        if (emoticonView.visibility == View.VISIBLE) {
                            emoticonView.visibility = View.GONE
                        }
                        if (llCommentInput.visibility == View.GONE) {
                            llCommentInput.visibility = View.VISIBLE
                        }
                        val layoutParams: RelativeLayout.LayoutParams =
                            llCommentInput.layoutParams as RelativeLayout.LayoutParams
                        layoutParams.bottomMargin = msg.obj as Int
                    }
                }
            }
        }

    override fun onDestroy() {
        super.onDestroy()
        // The keyboard height listener registered in keyboardListener is removed here.
        KeyboardUtils.unregisterSoftInputChangedListener(window)
    }

    /**
     * 文 件 描 述：     图集图片适配器
     */
    inner class TeamPhotoAlbumInfoPhotoAdapter :
        RecyclerView.Adapter<TeamPhotoAlbumInfoPhotoAdapter.ViewHolder>() {
        /**
         * Photo URLs to show; setData swaps in the caller's list rather than copying it.
         */
        private var list: MutableList<String> = ArrayList()

        fun setData(list: MutableList<String>) {
            this.list = list
            notifyDataSetChanged()
        }

        /**
         * Empties the current list in place, so a list obtained earlier through getData is emptied
         * too.
         */
        fun cleanData() {
            this.list.clear()
            notifyDataSetChanged()
        }

        fun getData(): MutableList<String> {
            return list
        }

        /**
         * Shows the placeholder first so a recycled row never displays the previous photo while
         * Glide loads the new one. A tap opens a full-screen preview of all photos starting at
         * this row, with downloads saved under the app's external Downloads directory.
         */
        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val url = list[position]
            holder.ivPhoto.setImage(ImageSource.resource(R.drawable.ic_qiqile_placeholder_bg))
            GlideHelper.loadLargeImage(holder.itemView.context, url, holder.ivPhoto)
            holder.itemView.setOnClickListener {
                ImagePreview.getInstance()
                    // 上下文
                    .setContext(this@TeamPhotoAlbumInfoActivity)

                    // 设置从第几张开始看（索引从0开始）
                    .setIndex(position)

                    // 设置图片集合
                    .setImageList(list)
                    //设置显示关闭按钮
                    .setShowCloseButton(true)
                    //设置下载按钮
                    .setShowDownButton(true)
                    .setFolderName(getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).toString())
                    // 开启预览
                    .start()
            }

        }

        override fun getItemCount(): Int {
            return list.size
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.team_photo_album_info_photo_item, parent, false)
            return ViewHolder(view)
        }

        inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {

            val ivPhoto = view.findViewById<SubsamplingScaleImageView>(R.id.ivPhoto)

        }
    }

}
