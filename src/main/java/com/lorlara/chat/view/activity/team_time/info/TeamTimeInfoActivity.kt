/*
 * Shows the detail page of one post, the "时光", with its text, images or video, likes, comments and
 * rewards, and lets the user act on it. initDate reads the intent extras, creates the presenter
 * and asks it for the detail and for the comment and like list. The presenter answers through the
 * set* callbacks, which fill the views and keep the post in `data`. Each successful like, comment
 * or reward sets a flag and reloads the list, and the reload posts a delayed handler message that
 * scrolls to the bottom. The comment bar follows the soft keyboard height or the emoji panel
 * height. Leaving through back or the left icon goes through joinHotTeam, which may show an invite
 * to the team, and then pageFinishEvent, which posts the updated counts back to the list page.
 */
package com.lorlara.chat.view.activity.team_time.info

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cc.shinichi.library.ImagePreview

import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.TimeUtils
import com.davemorrissey.labs.subscaleview.ImageSource
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView
import com.example.likelib.leonids.ParticleSystem
import com.google.gson.reflect.TypeToken
import com.netease.nim.uikit.NimGlobalUser
import com.netease.nim.uikit.business.session.emoji.IEmoticonSelectedListener
import com.netease.nim.uikit.business.session.emoji.MoonUtil
import com.netease.nim.uikit.common.media.imagepicker.Constants
import com.netease.nimlib.sdk.RequestCallbackWrapper
import com.netease.nimlib.sdk.team.model.Team
import com.lorlara.chat.R
import com.lorlara.chat.base.baseview.BaseHttpActivity
import com.lorlara.chat.common.utils.ToastUtils
import com.lorlara.chat.common.utils.expand.goneHide
import com.lorlara.chat.common.utils.expand.setBackGroundByUri
import com.lorlara.chat.common.utils.glide.GlideHelper
import com.lorlara.chat.common.utils.global.GlobalUser
import com.lorlara.chat.data.bean.pay.UpdatePageEvent
import com.lorlara.chat.data.bean.team_time.AlbumCommentVo
import com.lorlara.chat.data.bean.team_time.AlbumLikeVo
import com.lorlara.chat.data.bean.team_time.LedouRewardAmountsBean
import com.lorlara.chat.data.bean.team_time.SquareListEvent
import com.lorlara.chat.data.bean.team_time.TeamTimeCommentLikeListBean
import com.lorlara.chat.data.bean.team_time.TeamTimeDetailBean
import com.lorlara.chat.data.bean.team_time.TeamTimeJoinHotBean
import com.lorlara.chat.data.bean.team_time.TeamTimeLikeBean
import com.lorlara.chat.data.bean.team_time.TeamTimePostACommentBean
import com.lorlara.chat.data.bean.team_time.TeamTimeRewardBean
import com.lorlara.chat.data.chat.queryLocalTeam
import com.lorlara.chat.data.chat.queryRemoteTeam
import com.lorlara.chat.data.mvp.team_time.info.contact.TeamTimeInfoContract
import com.lorlara.chat.data.mvp.team_time.info.present.TeamTimeInfoPresenterImpl
import com.lorlara.chat.view.activity.shared.SharedChatListActivity
import com.lorlara.chat.view.activity.team.team_manager.task.update.TeamUpdateTask
import com.lorlara.chat.view.activity.team.team_time.TeamTimeNewInfoActivity
import com.lorlara.chat.view.activity.team.team_time.TeamTimeUserInfoActivity
import com.lorlara.chat.view.activity.team_time.comment.TeamTimeCommentAdapter
import com.lorlara.chat.view.activity.team_time.upload.TeamTimeCreateActivity
import com.lorlara.chat.view.activity.team_time.upload.VideoPlayActivity
import com.lorlara.chat.view.activity.time_promising.upload.MeTimePromisingCreateActivity
import com.lorlara.chat.view.activity.user_center.fun_bean.FunBeanRechargeActivity
import com.lorlara.chat.view.dialog.CommonDialogTD
import com.lorlara.chat.view.dialog.TeamInviteDialog
import com.lorlara.chat.view.widget.TeamTimeInfoBottomPop

import kotlinx.android.synthetic.main.activity_team_time_info.*

/**
 * 时光详情页
 */
class TeamTimeInfoActivity : BaseHttpActivity(), TeamTimeInfoContract.IView, View.OnClickListener, TextWatcher, IEmoticonSelectedListener, View.OnFocusChangeListener {
    // Set from the detail's isLike == 1 or after a like succeeds. While true, tapping llPraise
    // still plays the animation but sends no like request.
    private var isAlreadyLiked: Boolean = false
    private var presenter: TeamTimeInfoContract.IPresenter? = null
    private var teamTimeInfoPhotoAdapter: TeamTimeInfoPhotoAdapter? = null
    private var teamTimeCommentAdapter: TeamTimeCommentAdapter? = null
    private var teamTimeLikeHeaderAdapter: TeamTimeLikeHeaderAdapter? = null
    // Set by setTeamTimePostAComment before the list reload, so the next setTeamTimeCommentList
    // posts message 2 to scroll down; message 2 clears it.
    private var isPostAComment = false
    private var isPostALike = false
    private var isPostAReward = false
    // Set only after a successful comment or like; a reward alone leaves it false. When it is
    // true, pageFinishEvent posts a SquareListEvent so the list page can update its counts.
    private var isLikeOrCommon = false //是否有评论或点赞操作

    private var albumId: String? = null
    private var rewardType: Int = 0             //打赏规则类型
    // When it is non-blank, the first comment-list load posts handler message 1 and then sets this
    // to null, so the jump happens only once per page open.
    private var albumCommentId: String? = null  //需定位的评论id
    private var listComment: MutableList<AlbumCommentVo>? = null
    private var listLike: MutableList<AlbumLikeVo>? = null
    // -1 means no tab was passed; pageFinishEvent then sends null for the tab.
    private var timeTabPosition = -1

    private var data: TeamTimeDetailBean? = null
    var teamName: String? = null

    /**
     * 该时光在列表中的位置
     */
    private var timePosition: Int = 0

    // Stays true until the user taps llComment or a comment item. Until then the soft-keyboard
    // listener ignores height changes, so the comment bar is not moved or shown by keyboard events
    // before the user asks to comment.
    private var isInitPage = true//是否刚初始化完界面

    // The comment being replied to. null means a top-level comment. Set by an item click, cleared
    // by llComment and after a post succeeds.
    private var replyData: AlbumCommentVo? = null

    /**打赏弹窗*/
    private var leDouRewardAmountsDiaLog: LeDouRewardAmountsDiaLog? = null

    /**
     * 1：定位评论 2/3/4：评论、点赞、打赏后滚动到底部 5：调整输入框位置
     */
    private val handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                1 -> {
                    // obj holds the comment list. A null list skips the scroll. The case scrolls
                    // to the bottom and does not look for the single comment id.
                    if (msg.obj == null) return
                    nsv.stopNestedScroll()
                    nsv.fullScroll(View.FOCUS_DOWN)
                }
                2 -> {
                    nsv.stopNestedScroll()
                    nsv.fullScroll(View.FOCUS_DOWN)
                    isPostAComment = false
                }
                3 -> {
                    nsv.stopNestedScroll()
                    nsv.fullScroll(View.FOCUS_DOWN)
                    isPostALike = false
                }
                4 -> {
                    nsv.stopNestedScroll()
                    nsv.fullScroll(View.FOCUS_DOWN)
                    isPostAReward = false
                }
                5 -> {
                    // Here obj must be a boxed Int. It becomes the bottom margin of the comment
                    // bar, the same as the keyboard listener does for a raised keyboard.
                    if (msg.obj == null) return
                    if (emoticonView.visibility == View.VISIBLE) {
                        emoticonView.visibility = View.GONE
                    }
                    if (llCommentInput.visibility == View.GONE) {
                        llCommentInput.visibility = View.VISIBLE
                    }
                    val params = llCommentInput.layoutParams as RelativeLayout.LayoutParams
                    params.bottomMargin = msg.obj as Int
                }
            }
        }
    }

    companion object {
        const val TEAM_TIME_INFO_ALBUM_ID = "team_time_info_album_id"               //需要接收的时光动态详情页ID
        const val TEAM_TIME_INFO_TYPE = "team_time_info_type"                       //需要接收的乐豆打赏规则类型
        const val TEAM_TIME_INFO_TEAM_ALBUM_COMMENT_ID = "team_time_info_team_album_comment_id"

        /**
         * Mutable companion values, so they are shared by every instance. The emoji button uses
         * the recently-used height once NimGlobalUser holds selected emoji data, and the default
         * height otherwise.
         */
        var emojiDefaultHeight: Int = Constants.EMOJI_NEW_VIEW_DEFAULT_HEIGHT
        var emojiOftenHeight: Int = Constants.EMOJI_NEW_VIEW_RECENTLY_USED_HEIGHT
    }

    override fun setPresenter(presenter: TeamTimeInfoContract.IPresenter) {
        this.presenter = presenter
    }

    override fun getLayoutId(): Int? {
        return R.layout.activity_team_time_info
    }

    override fun setTitle(): String {
        return getString(R.string.time_details)
    }

    // Wires every clickable view to onClick and sets up the comment and like lists. The photo list
    // is set up later, in initRV, only when the detail has images.
    override fun initView() {
        imgLeft.setOnClickListener(this)
        ivSetting.setOnClickListener(this)
        ivShared.setOnClickListener(this)
        rlVideo.setOnClickListener(this)
        llComment.setOnClickListener(this)
        llReward.setOnClickListener(this)
        llOpenTeam.setOnClickListener(this)
        llUser.setOnClickListener(this)
        llPraise.setOnClickListener(this)
        btnSendComment.setOnClickListener(this)
        vCommentInput.setOnClickListener(this)
        ivEmo.setOnClickListener(this)
        etComment.onFocusChangeListener = this
        keyboardListener()
        initCommentRV()
        initLikeRV()

    }

    // etComment gets a pass-through filter and a text watcher, and IME "send" is routed to
    // sendComment. The keyboard callback gets the keyboard height. Under 200 the keyboard counts
    // as closed: with a height of 0 the comment bar is hidden, unless the emoji panel is open. At
    // 200 or more, for example 850, the emoji panel is hidden, the bar is shown and its bottom
    // margin becomes 850, which places it above the keyboard.
    private fun keyboardListener() {
        etComment.filters = arrayOf(EditTextInputFilter())
        etComment.addTextChangedListener(this)//监听输入内容

        KeyboardUtils.fixSoftInputLeaks(this)
        KeyboardUtils.registerSoftInputChangedListener(this) { bottomMargin ->
            if (isInitPage) return@registerSoftInputChangedListener
            //监听软键盘增高减低
            if (bottomMargin < 200) {
                if (emoticonView.visibility == View.GONE) {
                    llCommentInput.visibility = View.GONE
                }
            } else {
                if (emoticonView.visibility == View.VISIBLE) {
                    emoticonView?.visibility = View.GONE
                }
                if (llCommentInput.visibility == View.GONE) {
                    llCommentInput?.visibility = View.VISIBLE
                }
                val layoutParams = llCommentInput.layoutParams as RelativeLayout.LayoutParams
                layoutParams.bottomMargin = bottomMargin
            }
        }

        // Returning true consumes the send action. Any other action returns false and falls
        // through to the default IME handling.
        etComment?.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEND) {
                sendComment()
                return@setOnEditorActionListener true
            }
            false
        }
    }

    // Builds a new manager and adapter each time a detail with images arrives. Vertical scrolling
    // is turned off, so the rows scroll with the outer nsv.
    private fun initRV() {
        val manager = object : LinearLayoutManager(this) {
            override fun canScrollVertically(): Boolean = false
        }
        manager.orientation = LinearLayoutManager.VERTICAL
        rvPhoto.layoutManager = manager
        teamTimeInfoPhotoAdapter = TeamTimeInfoPhotoAdapter()
        rvPhoto.adapter = teamTimeInfoPhotoAdapter
    }

    // Scrolling is turned off here too, so the comment list grows inside nsv, and handler messages
    // scroll nsv instead of the list.
    private fun initCommentRV() {
        val manager = object : LinearLayoutManager(this) {
            override fun canScrollVertically(): Boolean = false
        }
        manager.orientation = LinearLayoutManager.VERTICAL
        rvComment.layoutManager = manager
        teamTimeCommentAdapter = TeamTimeCommentAdapter(this)
        rvComment.adapter = teamTimeCommentAdapter
        clickCommentListListener()
    }

    /**评论区 item 点击事件*/
    private fun clickCommentListListener() {
        // A click prepares a reply: the hint names the other user, or reads "评论" for one's own
        // comment. replyData is then read by sendComment. isInitPage is cleared so the keyboard
        // listener starts moving the comment bar.
        teamTimeCommentAdapter?.setItemClickListener(object : TeamTimeCommentAdapter.OnItemClickListener {
            override fun itemClick(data: AlbumCommentVo?, position: Int) {
                isInitPage = false
                val myApplicationID = GlobalUser.account
                etComment.hint = if (myApplicationID == data?.userId) {
                    "评论" //评论自己时，显示提示评论
                } else {
                    //回复他人，显示回复对方名称
                    "回复" + data?.nickname
                }
                KeyboardUtils.showSoftInput(etComment)     //弹起软件盘
                replyData = data

            }

            // Delete is offered only when the comment belongs to the current account and its
            // commentType is 10. On confirm the presenter deletes it, and the deleteComment
            // callback reloads the list.
            override fun itemLongClick(item: AlbumCommentVo?, position: Int) {
                if (item?.userId == GlobalUser.account) {
                    if (item?.commentType == 10) {
                        val td = CommonDialogTD(this@TeamTimeInfoActivity)
                        td.setTitle("确定删除该条评论？")
                        td.addOnConfirmListener { dialog ->
                            presenter?.deleteComment(item?.albumCommentId)
                        }
                        td.show()
                    }
                }
            }

            override fun headClick(data: AlbumCommentVo?, position: Int) {
                startActivity(Intent(this@TeamTimeInfoActivity, TeamTimeUserInfoActivity::class.java).putExtra("intent_source_id", data?.userId))
            }
        })
    }

    private fun initLikeRV() {
        // Shows liker avatars in rows of 8 columns, without scrolling of its own.
        val manager = object : GridLayoutManager(this, 8) {
            override fun canScrollVertically(): Boolean = false
        }
        rvLikeHeader.layoutManager = manager
        teamTimeLikeHeaderAdapter = TeamTimeLikeHeaderAdapter(this)
        rvLikeHeader.adapter = teamTimeLikeHeaderAdapter
    }

    // Reads the album id, the reward rule type, the optional comment id to jump to, and the list
    // and tab positions. presenter is set only through setPresenter. If it is still null, the safe
    // calls skip binding and fetching, and their arguments are not evaluated. getLifeObserver must
    // not return null, because the !! would throw. The observer is added before the two requests
    // are made.
    override fun initDate() {
        albumId = this.intent.getStringExtra(TEAM_TIME_INFO_ALBUM_ID)
        rewardType = this.intent.getIntExtra(TEAM_TIME_INFO_TYPE, 0)
        albumCommentId = this.intent.getStringExtra(TEAM_TIME_INFO_TEAM_ALBUM_COMMENT_ID)
        timePosition = this.intent.getIntExtra("intent_item_position", 0)
        timeTabPosition = this.intent.getIntExtra("INTENT_ITEM_TAB_POSITION", -1)
        TeamTimeInfoPresenterImpl(this)
        presenter?.bindLifeCycle(lifecycle.apply {
            addObserver(presenter?.getLifeObserver()!!)
        })
        presenter?.getTeamTimeInfo(albumId)//查询圈子时光详情
        presenter?.getTeamTimeCommentList(albumId)//查询时光发布评论列表
    }

    override fun onClick(v: View?) {
        // Toggles between the emoji panel and the keyboard. If the panel is open, showing the
        // keyboard makes the keyboard listener hide the panel. If it is closed, the keyboard is
        // hidden and the bar is lifted by the emoji panel height before the panel is shown.
        if (v == ivEmo) {
            if (emoticonView.visibility == View.VISIBLE) {
                KeyboardUtils.showSoftInput(etComment)
            } else {
                KeyboardUtils.hideSoftInput(etComment)
                val height = if (NimGlobalUser.getSelectedEmojiData() == null) {
                    emojiDefaultHeight
                } else {
                    emojiOftenHeight
                }
                val layoutParams = llCommentInput.layoutParams as RelativeLayout.LayoutParams
                layoutParams.bottomMargin = height

                if (emoticonView.visibility == View.GONE) {
                    emoticonView?.visibility = View.VISIBLE
                }
                emoticonView.show(this)
            }
        } else if (v == imgLeft) {
            // The left icon takes the same exit path as the back key.
            joinHotTeam()
        } else if (v == ivShared) {
            data?.let { it ->
                //跳转到 发送文字
                startActivity(Intent(this, SharedChatListActivity::class.java)
                        .putExtra("intent_team_time_text_shared", it))
            }
        } else if (v == rlVideo) {
            // Nothing opens until a detail with a video URL has been stored in data.
            if (data?.videoUrl == null) return

            startActivity(Intent(this, VideoPlayActivity::class.java)
                    .putExtra("width", data?.videoWidth)
                    .putExtra("height", data?.videoHeight)
                    .putExtra("video_path", data?.videoUrl))
        } else if (v == llPraise) {
            // The animation plays on every tap. The request is sent only when the post is not yet
            // liked.
            likeAnimation()
            //点赞
            if (!isAlreadyLiked) {
                presenter?.getTeamTimeLike(albumId)
            }
        } else if (v == llComment) {
            isInitPage = false
            replyData = null
            etComment.hint = "评论"
            KeyboardUtils.showSoftInput(etComment)     //弹起软件盘
        } else if (v == llReward) {
            //打赏
            presenter?.getLeDouRewardAmountsList(rewardType)
        } else if (v == llUser) {
            startActivity(Intent(this, TeamTimeUserInfoActivity::class.java).putExtra("intent_source_id", data?.userId))
        } else if (v == llOpenTeam) {
            startActivity(Intent(this, TeamTimeNewInfoActivity::class.java).putExtra("intent_source_id", data?.teamId))
        } else if (v == btnSendComment) {
            sendComment()
        } else if (v == vCommentInput) {
            hideInputLayout()
        } else if (v == ivSetting) {
            //弹出Pop
            voicePopupWindow()
        }
    }

    // Text is sent only when it is not empty. A top-level comment passes empty strings for the
    // reply nickname and user id. A reply passes replyData's nickname and userId. The input is
    // hidden either way. The text is cleared only when setTeamTimePostAComment reports success.
    private fun sendComment() {
        if (etComment.text.toString().isNotEmpty()) {
            if (replyData == null) {
                //评论
                presenter?.getTeamTimePostAComment(albumId, etComment.text.toString(), data?.nickname, "", "", GlobalUser.account)
            } else {
                presenter?.getTeamTimePostAComment(albumId, etComment.text.toString(), data?.nickname, replyData?.nickname, replyData?.userId, GlobalUser.account)
            }
        }
        hideInputLayout()
    }

    // Hides the keyboard, the emoji panel and the comment bar, each only if it is currently shown.
    private fun hideInputLayout() {
        if (KeyboardUtils.isSoftInputVisible(this)) {
            KeyboardUtils.hideSoftInput(this)
        }
        if (emoticonView.visibility == View.VISIBLE) {
            emoticonView?.visibility = View.GONE
        }
        if (llCommentInput.visibility == View.VISIBLE) {
            llCommentInput?.visibility = View.GONE
        }
    }

    //成功删除评论
    override fun deleteComment() {
        ToastUtils.showToast(getString(R.string.comment_has_been_deleted_successfully))
        presenter?.getTeamTimeCommentList(albumId)
    }

    // Fills both counters and both lists from one response. The comment counter shows
    // commentNumber, or "0" when it is null or 0. The like counter is the size of albumLikeVos, so
    // 3 likers show "3". pageFinishEvent later parses both texts back to numbers.
    override fun setTeamTimeCommentList(data: TeamTimeCommentLikeListBean?) {
        if (data == null) return

        if (data.commentNumber != null && data.commentNumber != 0) {
            tvComment.text = data.commentNumber.toString()
        } else {
            tvComment.text = "0"//评论总数为空时显示0
        }

        if (!data.albumLikeVos.isNullOrEmpty()) {
            tvPraise.text = data.albumLikeVos.size.toString()
        } else {
            tvPraise.text = "0"//点赞人数为空时显示0
        }

        // A copy is handed to the adapter and kept in listComment.
        val replyCommentList = data.albumCommentVos?.toMutableList()
        if (replyCommentList.isNullOrEmpty()) {
            goneCommentLayout()
        } else {
            showCommentLayout()
            teamTimeCommentAdapter?.setData(replyCommentList)
            listComment = replyCommentList
            if (!albumCommentId.isNullOrBlank()) {
                //点击回复，进入详情并定位到指定位置
                val message = Message.obtain(handler, 1, replyCommentList)
                handler.sendMessageDelayed(message, 500)
                //跳转完成后置空
                albumCommentId = null
            } else if (isPostAComment) {
                //发布评论时，选择置底
                handler.sendEmptyMessageDelayed(2, 500)
            }

        }

        val replyLikeList = data.albumLikeVos
        if (replyLikeList.isNullOrEmpty()) {
            goneLikeLayout()
        } else {
            showLikeLayout()
            teamTimeLikeHeaderAdapter?.setData(replyLikeList.toMutableList())

            listLike = replyLikeList.toMutableList()
            // albumCommentId is still set here only when the comment branch above did not run,
            // because that branch clears it. obj is then the raw comment list, and handler case 1
            // returns when that list is null.
            if (!albumCommentId.isNullOrBlank()) {
                //点击回复，进入详情并定位到指定位置
                val message = Message.obtain(handler, 1, data.albumCommentVos)
                handler.sendMessageDelayed(message, 500)
                albumCommentId = null
            }
        }
    }

    private fun showLikeLayout() {
        likeLine.visibility = View.VISIBLE
        llLike.visibility = View.VISIBLE
    }

    private fun goneLikeLayout() {
        // Clears the adapter's own list in place before hiding the section, so no stale avatars
        // remain.
        teamTimeLikeHeaderAdapter?.getData()?.clear()
        teamTimeLikeHeaderAdapter?.notifyDataSetChanged()
        likeLine.visibility = View.GONE
        llLike.visibility = View.GONE
    }

    private fun showCommentLayout() {
        commentLine.visibility = View.VISIBLE
        tvCommentTitle.visibility = View.VISIBLE
    }

    // Clears the adapter's list in place and hides the comment title and divider.
    private fun goneCommentLayout() {
        teamTimeCommentAdapter?.getData()?.clear()
        teamTimeCommentAdapter?.notifyDataSetChanged()
        commentLine.visibility = View.GONE
        tvCommentTitle.visibility = View.GONE
    }

    //发送评论成功
    override fun setTeamTimePostAComment(data: TeamTimePostACommentBean?) {
        // isPostAComment is set before the reload so that the reload scrolls to the bottom. The
        // input is reset to a top-level comment.
        isPostAComment = true
        isLikeOrCommon = true
        replyData = null
        etComment.setText("")
        etComment.hint = "评论"
        presenter?.getTeamTimeCommentList(albumId)
        //通知刷新
        eventBus.post(true)
    }

    // Replaces any open reward dialog with a new one built from rewardConfigs. Nothing is shown
    // when the list is null or empty. On confirm the balance is checked first: with a balance of
    // 30 and a chosen amount of 50, the dialog closes, the recharge dialog opens and no request is
    // sent. With a balance of 50 and an amount of 50, the reward request goes out.
    override fun setLeDouRewardAmountsList(data: LedouRewardAmountsBean?) {
        if (data == null) return

        val configs = data.rewardConfigs
        if (!configs.isNullOrEmpty()) {
            if (leDouRewardAmountsDiaLog?.isShowing == true) {
                leDouRewardAmountsDiaLog?.dismiss()
            }
            leDouRewardAmountsDiaLog = LeDouRewardAmountsDiaLog(this, configs).apply {
                addOnConfirmListener({ _: View? ->
                    val selectMonthData = this@apply.getSelectMonthData()
                    if (selectMonthData != null) {
                        //使用乐豆时，先判断乐豆是否足够 不足则出弹窗
                        if (data.balance < selectMonthData.currency) {
                            //乐豆不足，请充值弹窗
                            dismiss()
                            showRechargeDialog()
                            return@addOnConfirmListener
                        }
                        presenter?.getTeamTimeReward(albumId, selectMonthData.currencyRewardId)
                    }
                })
                show()
            }
        }
    }

    //点赞成功
    override fun setTeamTimeLike(data: TeamTimeLikeBean?) {
        // Marks the post as liked so that further taps send no request. Sets the flags that make
        // the reload scroll and make the exit report new counts.
        isAlreadyLiked = true
        isPostALike = true
        isLikeOrCommon = true
        ivPraise.setImageResource(R.drawable.ic_team_time_red_praise)
        presenter?.getTeamTimeCommentList(albumId)
        //通知刷新
        eventBus.post(true)
    }

    /**
     * 点赞动画
     */
    private val iconInts = intArrayOf( // 生成随机的icon
            R.drawable.emoticon_emoji_01, R.drawable.emoticon_emoji_02, R.drawable.emoticon_emoji_03,
            R.drawable.emoticon_emoji_04, R.drawable.emoticon_emoji_05, R.drawable.emoticon_emoji_06,
            R.drawable.emoticon_emoji_07, R.drawable.emoticon_emoji_08
    )

    // Emits particles from llPraise using the emoji drawables. The code comment says 800 is the
    // lifetime, with a 200 ms fade inside it. Sizes vary from 0.7x to 1.3x, speeds from 1 to 2,
    // start angles from 180 to 360, and spin from 90 to 180. Any Exception or Error is printed and
    // swallowed, so the like request that onClick sends next still goes out.
    private fun likeAnimation() {
        try {
            //最重要的在于context参数 这是为了产生一个序列帧布局在你的父布局之上
            val system = ParticleSystem(this, 50, iconInts, 800)
            system.setScaleRange(0.7f, 1.3f)
            //参数最大初速度  和 随机初始方向角度
            system.setSpeedModuleAndAngleRange(1f, 2f, 180, 360)
            //最后一个参数是重力加速度偏移范围
            system.setAcceleration(0.0001f, 90)
            //设置自转角速度
            system.setRotationSpeedRange(90f, 180f)
            //最后一个参数是 渐变时间延迟 不要大于 生命值
            system.setFadeOut(200, AccelerateInterpolator())
            //发射源 和最大效果图
            system.oneShot(llPraise, 10)
        } catch (e: Exception) {
            e.printStackTrace()
        } catch (e: Error) {
            e.printStackTrace()
        }
    }

    //打赏成功
    override fun setTeamTimeReward(data: TeamTimeRewardBean?) {
        // The dialog is dismissed but still referenced, so its selected amount can still be read
        // for the toast. The reward count comes from the response, and the list is reloaded.
        isPostAReward = true
        if (leDouRewardAmountsDiaLog?.isShowing == true) {
            leDouRewardAmountsDiaLog?.dismiss()
        }
        val currency: Int? = leDouRewardAmountsDiaLog?.getSelectMonthData()?.currency
        ToastUtils.showToast("成功打赏${currency}个乐豆")
        tvRewards.text = data?.rewardNumber.toString()
        presenter?.getTeamTimeCommentList(albumId)
    }

    //删除 成功
    override fun setTeamTimeDelete() {
        // Notifies other pages with a Boolean event and closes this one.
        ToastUtils.showToast("已成功删除")
        eventBus.post(true)
        finish()
    }

    /**
     * 获取时光详情
     */
    @SuppressLint("SetTextI18n")
    override fun setTeamTimeInfo(data: TeamTimeDetailBean?) {
        if (data == null || data.albumId.isNullOrBlank()) {
            llUser.visibility = View.GONE
            ivShared.visibility = View.GONE
            llBottom.visibility = View.GONE
            val td = CommonDialogTD(this)
            td.setContent("很抱歉\n该时光已被作者删除")
            td.setBtnSubmitTxt("我知道了")
            td.setCancelGone(View.GONE)
            td.setCancelable(false)
            td.addOnConfirmListener {
                finish()
            }
            td.show()
        } else {
            // The settings icon, which opens delete and edit, is shown only to the author.
            if (data.userId == GlobalUser.account) {
                ivSetting.visibility = View.VISIBLE
            } else {
                ivSetting.visibility = View.GONE
            }
            // A blank teamId means a personal post. Its bottom bar is shown only for auth 20 or
            // 30, and sharing only for auth 20. The author also sees the visibility label mapped
            // from auth 10, 20 or 30.
            if (data.teamId.isNullOrBlank()) {
                tvName.text = data.nickname
                //如果是个人，权限是20和30时，显示底部按钮
                if (data.auth == 20 || data.auth == 30) {
                    llBottom.visibility = View.VISIBLE
                } else {
                    llBottom.visibility = View.GONE
                }
                if (data.auth == 20) {
                    ivShared.visibility = View.VISIBLE
                } else {
                    ivShared.visibility = View.GONE
                }
                llOpenTeam.visibility = View.GONE
                if (data.userId == GlobalUser.account) {
                    //如果是自己，权限显示
                    ivPermissionType.visibility = View.VISIBLE
                    tvPermissionTxt.visibility = View.VISIBLE
                    when (data.auth) {
                        10 -> {
                            ivPermissionType.setBackGroundByUri(R.drawable.ic_my_permission_brown)
                            tvPermissionTxt.text = "本人可见"
                        }
                        20 -> {
                            ivPermissionType.setBackGroundByUri(R.drawable.ic_public_permission_brown)
                            tvPermissionTxt.text = "广场公开"
                        }
                        30 -> {
                            ivPermissionType.setBackGroundByUri(R.drawable.ic_friend_permission_brown)
                            tvPermissionTxt.text = "好友可见"
                        }
                    }
                } else {
                    ivPermissionType.visibility = View.GONE
                    tvPermissionTxt.visibility = View.GONE
                }
            } else {
                // A team post always shows share, the bottom bar and the team row. The team name
                // arrives later from queryRemoteTeam.
                tvName.text = data.nickname
                //圈子显示转发按钮和底部按钮
                ivShared.visibility = View.VISIBLE
                llBottom.visibility = View.VISIBLE
                llOpenTeam.visibility = View.VISIBLE
                // The callback may run after the page is gone, so it returns early unless the
                // activity is still enabled. Code 200 stores teamName, with a fallback when the
                // name is null; joinTeamDialog needs this value to show an invite. Code 803 hides
                // the team row. Any other code leaves the row as it is.
                queryRemoteTeam(data.teamId, object : RequestCallbackWrapper<Team>() {
                    @SuppressLint("SetTextI18n")
                    override fun onResult(code: Int, result: Team?, exception: Throwable?) {
                        if (!this@TeamTimeInfoActivity.isActivityEnable()) {
                            return
                        }
                        when (code) {
                            200 -> {
                                teamName = result?.name ?: "未命名的圈子"
                                tvTeamName.text = teamName
                            }
                            803 -> {
                                llOpenTeam.goneHide()
                            }
                            else -> {
                            }
                        }
                    }
                })
                ivPermissionType.visibility = View.GONE
                tvPermissionTxt.visibility = View.GONE
            }

            if (data.headerUrl != null) {
                ivHead.setBackGroundByUri(data.headerUrl, R.drawable.ic_user_portrait)
            }
            // createTime is in milliseconds and is shown to the minute.
            tvTime.text = TimeUtils.millis2String(data.createTime, "yyyy-MM-dd HH:mm")

            if (data.albumTypeId != 0) {
                tvPopularType.visibility = View.VISIBLE
                tvPopularType.text = data.albumTypeName
            } else {
                tvPopularType.visibility = View.GONE
            }

            tvTxtTitle.text = data.title
            if (data.albumDescribe.isNullOrEmpty()) {
                tvTxtContent.visibility = View.GONE
            } else {
                tvTxtContent.visibility = View.VISIBLE
                tvTxtContent.text = data.albumDescribe
            }

            if (!data.videoUrl.isNullOrEmpty() && data.coverUrl != null) {
                rlVideo.visibility = View.VISIBLE
                ivVideo.setBackGroundByUri(data.coverUrl, R.drawable.ic_qiqile_placeholder_bg)
            } else {
                rlVideo.visibility = View.GONE
            }

            // imageUrl is a comma-separated list. "a.jpg,b.jpg" gives two photo rows. A blank
            // value clears whatever adapter already exists.
            if (data.imageUrl.isNullOrBlank()) {
                teamTimeInfoPhotoAdapter?.cleanData()
            } else {
                initRV()
                teamTimeInfoPhotoAdapter?.setData(data.imageUrl.split(",").toMutableList())
            }

            tvRewards.text = data.rewardNumber.toString()
            if (data.isLike == 1) {
                isAlreadyLiked = true
                ivPraise.setImageResource(R.drawable.ic_team_time_red_praise)
            } else {
                isAlreadyLiked = false
            }

            this.data = data
        }
    }

    //乐豆不足，请充值弹窗
    private fun showRechargeDialog() {
        val td = CommonDialogTD(this)
        td.setTitle("乐豆余额不足\n  是否立即充值？")
        td.addOnConfirmListener { dialog ->
            startActivity(Intent(this@TeamTimeInfoActivity, FunBeanRechargeActivity::class.java))
        }
        td.show()
        td.findViewById<Button>(R.id.btnCancel).text = "暂不充值"
        td.findViewById<Button>(R.id.btnSubmit).text = "立即充值"
        td.findViewById<TextView>(R.id.tvContent).visibility = View.GONE
    }

    // An UpdatePageEvent reloads the reward amounts, which reopens the reward dialog through
    // setLeDouRewardAmountsList. A Boolean refetches the detail only when another activity is on
    // top, so this page's own posts do not reload it.
    override fun onMessageEvent(event: Any?) {
        super.onMessageEvent(event)
        when (event) {
            is UpdatePageEvent -> {
                presenter?.getLeDouRewardAmountsList(rewardType)
            }
            is Boolean -> {
                if (ActivityUtils.getTopActivity() != this@TeamTimeInfoActivity)
                    presenter?.getTeamTimeInfo(albumId)
            }
        }
    }

    /**
     * 弹出设置窗口（删除、编辑）
     */
    private fun voicePopupWindow() {
        TeamTimeInfoBottomPop().apply {
            setView(this@TeamTimeInfoActivity).deleteClick { _ ->
                dismiss()

                CommonDialogTD(this@TeamTimeInfoActivity).apply {
                    setContent("确定删除该时光？")
                    addOnConfirmListener { dialog ->
                        finish()
                        presenter?.getTeamTimeDelete(albumId)//删除时光
                    }
                    show()
                }
            }

                    .editClick { _ ->
                        dismiss()

                        data?.let {
                            eventBus.postSticky(it)

                            if (it.teamId.isNullOrBlank()) {
                                //跳转到 编辑个人时光
                                startActivity(Intent(this@TeamTimeInfoActivity, MeTimePromisingCreateActivity::class.java)
                                        .putExtra("team_time_info_editor", true))
                            } else {

                                //跳转到 编辑圈子时光
                                startActivity(Intent(this@TeamTimeInfoActivity, TeamTimeCreateActivity::class.java)
                                        .putExtra("team_time_info_editor", true))
                            }
                        }
                    }

            if (data?.subject == 20) {//活动不可编辑
                goneEdit()
            }
        }
    }

    // Does not call super. The page closes only through joinHotTeam, which ends in
    // pageFinishEvent.
    override fun onBackPressed() {
        joinHotTeam()
    }

    /**
     * 更新列表中的数据并关闭页面
     */
    internal fun pageFinishEvent() {
        // Drops pending scroll messages before closing. When a like or comment happened, the list
        // position and the two counters are posted, parsed from their TextViews, along with the
        // tab position or null.
        handler.removeCallbacksAndMessages(null)
        if (isLikeOrCommon) {
            eventBus.post(SquareListEvent(timePosition, tvPraise.text.toString().toInt(),
                    tvComment.text.toString().toInt(),
                    if (timeTabPosition != -1) timeTabPosition else null))
        }
        finish()
    }

    /**
     * 加入热门圈子弹窗
     * 退出页面时，符合条件则邀请加入官方热门圈子，同一圈子当天已提示过则直接退出
     */
    private fun joinHotTeam() {
        // Closes at once unless every condition holds: a loaded post with a teamId, members below
        // the maximum, isHot == 1, and a local team whose isMyTeam is false. A team missing
        // locally also closes the page. For example, teamMaxNumber 200 with teamNumber 200 closes
        // the page. Past refusals are kept in GlobalUser as a JSON list of time and teamId.
        val team = queryLocalTeam(data?.teamId)
        val teamTimeDetailBean = data
        //圈子最大人数>已加人数 && 官方热门圈 && 本地有该圈子且不在圈内
        if (teamTimeDetailBean == null || teamTimeDetailBean.teamMaxNumber <= teamTimeDetailBean.teamNumber || teamTimeDetailBean.teamId.isNullOrBlank()
                || teamTimeDetailBean.isHot != 1 || team?.isMyTeam != false)
        //不符合上面任一项就直接退出
        {
            pageFinishEvent()
            return
        }
        val hotLapTimeExitPageTime = GlobalUser.hotLapTimeExitPageTime
        val hotLapTimeExitList: MutableList<TeamTimeJoinHotBean> = if (hotLapTimeExitPageTime.isNullOrBlank()) {
            mutableListOf()
        } else {
            GsonUtils.fromJson(hotLapTimeExitPageTime, object : TypeToken<MutableList<TeamTimeJoinHotBean>>() {}.type)
        }

        var isInList = false

        // A refusal recorded today closes the page. An older refusal shows the invite as code 1,
        // which updates the entry at index. No entry leads to code 2 after the loop, which appends
        // a new one.
        hotLapTimeExitList.forEachIndexed { index, it ->
            val time = it.time
            val teamId = it.teamId
            if (teamId == teamTimeDetailBean.teamId) {
                isInList = true
                //如果在今天内，则直接退出，如果超过今天，则弹窗询问
                if (TimeUtils.isToday(time)) {
                    pageFinishEvent()
                } else {
                    joinTeamDialog(hotLapTimeExitList, 1, index)
                }
            }
        }

        if (!isInList) {
            joinTeamDialog(hotLapTimeExitList, 2, -1)
        }
    }

    private fun joinTeamDialog(hotLapTimeExitList: MutableList<TeamTimeJoinHotBean>, code: Int, position: Int) {
        // teamName is set only by the remote team query's 200 result. Until then no invite is
        // shown and the page closes.
        teamName ?: run {
            pageFinishEvent()
            return
        }
        // The dialog cannot be cancelled, so the user must pick one of its two buttons.
        TeamInviteDialog(this).run {

            setContent(if (data?.teamJoinTips.isNullOrBlank()) "$teamName" +
                    "邀请您加入，与圈友一起体验更多圈内精彩内容，是否加入圈子？"
            else "$teamName" +
                    "邀请您加入，${data?.teamJoinTips}" + "  是否加入圈子？")
            // A refusal stamps the current time: code 1 on the existing entry, code 2 as a new
            // entry for this teamId. The list is saved back as JSON and the page closes. The saved
            // time is what makes a later exit on the same day skip the invite.
            addOnCancelListener { dialog: View? ->

                //记录本次拒绝加入的时间
                when (code) {
                    1 -> {
                        hotLapTimeExitList[position].time = System.currentTimeMillis()
                    }
                    2 -> {
                        hotLapTimeExitList.add(TeamTimeJoinHotBean(System.currentTimeMillis(), data!!.teamId!!))
                    }
                }
                val toJson = GsonUtils.toJson(hotLapTimeExitList)
                GlobalUser.hotLapTimeExitPageTime = toJson

                pageFinishEvent()
            }
            // Adds the current account, or an empty string when it is null, to the team.
            // JoinTeamCallback gets the code, list and position to act on the result.
            addOnConfirmListener { dialog: View? ->
                val account = GlobalUser.account
                TeamUpdateTask.addTeamMember(this@TeamTimeInfoActivity, data!!.teamId, mutableListOf(account?:""), "",
                        JoinTeamCallback(this@TeamTimeInfoActivity, code, hotLapTimeExitList, position))
            }
            setCancelable(false)
            show()
        }

    }

    // Saves start and count for afterTextChanged. The send button is enabled and fully opaque only
    // for non-blank text; otherwise it is disabled at half opacity.
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        this.start = start
        this.count = count
        if (s.isNullOrBlank()) {
            btnSendComment.isEnabled = false
            btnSendComment.alpha = 0.5f
        } else {
            btnSendComment.isEnabled = true
            btnSendComment.alpha = 1f
        }
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    private var start: Int = 0
    private var count: Int = 0
    // Passes MoonUtil.replaceEmoticons the range just inserted, as recorded in onTextChanged, with
    // a factor of 0.45.
    override fun afterTextChanged(s: Editable?) {
        //输入框表情处理
        MoonUtil.replaceEmoticons(this, s, start, count, 0.45f)
    }

    // "/DEL" sends a delete key-down so it acts like backspace. Any other key replaces the current
    // selection. With the selection at 2..5 the key takes the place of those three characters, and
    // with no selection it is inserted at the cursor. A negative selectionStart is clamped to 0.
    override fun onEmojiSelected(key: String?) {
        val editable = etComment.text
        if ("/DEL" == key) {
            etComment.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL))
        } else {
            var index = etComment.selectionStart
            val editEnd = etComment.selectionEnd
            if (index < 0) {
                index = 0
            }
            editable.replace(index, editEnd, key)
        }
    }

    override fun onStickerSelected(categoryName: String?, stickerName: String?) {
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

    // When the field gains focus while the emoji panel is open, the panel is closed and the
    // keyboard is shown instead.
    override fun onFocusChange(v: View?, hasFocus: Boolean) {
        if (hasFocus && emoticonView?.visibility == View.VISIBLE) {
            emoticonView?.visibility = View.GONE
            KeyboardUtils.showSoftInput(etComment)     //弹起软件盘
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the registration in keyboardListener.
        KeyboardUtils.unregisterSoftInputChangedListener(window)
    }

    // Returning null from an InputFilter keeps the input as typed, so this filter changes nothing.
    // Assigning it does replace any filters etComment had before.
    private class EditTextInputFilter : InputFilter {
        override fun filter(source: CharSequence?, start: Int, end: Int,
                            dest: android.text.Spanned?, dstart: Int, dend: Int)
                : CharSequence? {
            return null
        }
    }

    // An inner class, so that clicks can open the preview with the activity as context. Each row
    // first shows a placeholder, then loads the image from its URL through GlideHelper. A tap
    // opens a preview of the whole list at the tapped index, with close and download buttons,
    // saving into the app's external Downloads folder.
    inner class TeamTimeInfoPhotoAdapter : RecyclerView.Adapter<TeamTimeInfoPhotoAdapter.ViewHolder>() {
        private var list: MutableList<String> = mutableListOf()

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(
                    R.layout.team_time_info_photo_item, parent, false)
            return ViewHolder(view)
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val item = list[position] ?: return

            holder.ivPhoto.setImage(ImageSource.resource(R.drawable.ic_qiqile_placeholder_bg))
            GlideHelper.loadLargeImage(holder.itemView.context, item, holder.ivPhoto)
            holder.itemView.setOnClickListener {
                ImagePreview.getInstance()
                        .setContext(this@TeamTimeInfoActivity)
                        .setImageList(list)
                        .setIndex(position)
                        .setShowCloseButton(true)
                        .setShowDownButton(true)
                        .setFolderName(this@TeamTimeInfoActivity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).toString())
                        .start()
            }
        }


        override fun getItemCount() = list.size

        fun getData(): MutableList<String> {
            return list
        }

        /**
         * Keeps the passed list itself rather than a copy, then redraws.
         */
        fun setData(images: MutableList<String>) {
            list = images
            notifyDataSetChanged()
        }

        /**
         * Empties the current list in place, then redraws.
         */
        fun cleanData() {
            list.clear()
            notifyDataSetChanged()
        }

        inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            val ivPhoto: SubsamplingScaleImageView = itemView.findViewById(R.id.ivPhoto)
        }
    }
}
