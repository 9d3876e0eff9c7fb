/*
 * Runs a one-to-one or group chat screen on top of NIM sessions. It reads the session id, session
 * type and flags from the launching intent, hands sending and history paging to a ChatContact
 * presenter, and switches the bottom input area between text, voice, emoji and function panels. It
 * also joins the group over the shared SocketClient. Board, service-order and game-launch events
 * become Messages for the main-looper handler socketHeader, which rebuilds the top banner and
 * moves the chat list's top margin through chatContentMarginTop. Service groups instead poll order
 * details once a minute while the screen is resumed and show them in their own banner. The
 * listeners registered in initSocketIO stay live until socketLeaveTeam removes them, sends
 * leaveTeam and closes the screen.
 */
package com.lorlara.chat.view.activity.chat

import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Space
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.postDelayed
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.finalteam.toolsfinal.DeviceUtils

import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.TimeUtils
import com.github.anzewei.parallaxbacklayout.ParallaxHelper
import com.gyf.immersionbar.ImmersionBar
import com.kongzue.dialog.v3.CustomDialog
import com.netease.nim.uikit.business.session.emoji.EmojiNewView
import com.netease.nim.uikit.business.session.emoji.IEmoticonSelectedListener
import com.netease.nim.uikit.business.session.emoji.MoonUtil
import com.netease.nimlib.sdk.RequestCallbackWrapper
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo
import com.lorlara.chat.R
import com.lorlara.chat.base.baseview.BaseHttpActivity
import com.lorlara.chat.base.callback.BaseCallBack
import com.lorlara.chat.common.utils.ChatAppUtils
import com.lorlara.chat.common.utils.ChatAudioUtils
import com.lorlara.chat.common.utils.PermissionReqUtils
import com.lorlara.chat.common.utils.SoftKeyBoardListener
import com.lorlara.chat.common.utils.ToastUtils
import com.lorlara.chat.common.utils.animator.AnimatorUtils
import com.lorlara.chat.common.utils.expand.show
import com.lorlara.chat.common.utils.expand.reSetHeight
import com.lorlara.chat.common.utils.expand.goneHide
import com.lorlara.chat.common.utils.expand.setHeight
import com.lorlara.chat.common.utils.game.GameUtils
import com.lorlara.chat.common.utils.global.GlobalUser
import com.lorlara.chat.data.bean.CameraEvent
import com.lorlara.chat.data.bean.application.DomesticServicesData
import com.lorlara.chat.data.bean.application.ServiceOrderNoticeData
import com.lorlara.chat.data.bean.audio_video.CallAudioVideoExceptionEvent
import com.lorlara.chat.data.bean.chat.ChatBottomBean
import com.lorlara.chat.data.bean.chat.ChatFinishEvent
import com.lorlara.chat.data.bean.chat.ChatRefreshEvent
import com.lorlara.chat.data.bean.chat.LongFriendsHeadEvent
import com.lorlara.chat.data.bean.chat.MessageEvent
import com.lorlara.chat.data.bean.chat.SelectTextEvent
import com.lorlara.chat.data.bean.game.GameInfo
import com.lorlara.chat.data.bean.service_order.ServiceOrderDetail
import com.lorlara.chat.data.bean.share.VideoShareBean
import com.lorlara.chat.data.bean.team.TeamEvent
import com.lorlara.chat.data.bean.user.UserBean
import com.lorlara.chat.data.chat.getLocalUser
import com.lorlara.chat.data.chat.getRemoteUser
import com.lorlara.chat.data.chat.queryLocalTeam
import com.lorlara.chat.data.mvp.chat.contact.ChatContact
import com.lorlara.chat.data.mvp.chat.present.ChatPresentImpl
import com.lorlara.chat.socket.CustomEventData
import com.lorlara.chat.socket.CustomEventListData
import com.lorlara.chat.socket.ISocketEventListener
import com.lorlara.chat.socket.SocketClient
import com.lorlara.chat.socket.SocketEventData
import com.lorlara.chat.view.activity.active.group_buy.GroupBuyInfoActivity
import com.lorlara.chat.view.activity.active.notice.NoticeInfoActivity
import com.lorlara.chat.view.activity.active.party.PartyInfoActivity
import com.lorlara.chat.view.activity.application.service_order.ApplicationClassActivity
import com.lorlara.chat.view.activity.chat.adapter.ChatAdapter
import com.lorlara.chat.view.activity.chat.adapter.ChatBottomAdapter
import com.lorlara.chat.view.activity.chat.adapter.top_view.ChatBannerBoardAdapter
import com.lorlara.chat.view.activity.chat.adapter.top_view.DomesticServicesAdapter
import com.lorlara.chat.view.activity.friend.ContactInfoActivity
import com.lorlara.chat.view.activity.game.GameActivity
import com.lorlara.chat.view.activity.red_packet.RedPacketSendActivity
import com.lorlara.chat.view.activity.service_order.ServiceOrderActivity
import com.lorlara.chat.view.activity.service_order.ServiceOrderDetailsActivity
import com.lorlara.chat.view.activity.team.team_info.TeamInfoActivity
import com.lorlara.chat.view.activity.team.team_task.SelfTaskActivity
import com.lorlara.chat.view.activity.team_time.list.TeamTimeListActivity
import com.lorlara.chat.view.activity.user_center.fun_bean.FunBeanRechargeActivity
import com.lorlara.chat.view.activity.user_info.UserTask
import com.lorlara.chat.view.dialog.CommonDialogTD
import com.lorlara.chat.view.dialog.game.GameListDialog
import com.lorlara.chat.view.widget.ChatBottomAVPop
import com.scwang.smart.refresh.header.ClassicsHeader
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.youth.banner.Banner
import com.youth.banner.config.IndicatorConfig
import com.youth.banner.indicator.CircleIndicator
import com.youth.banner.util.BannerUtils

import java.net.URLEncoder
import java.util.Date
import java.util.Timer
import java.util.TimerTask

import me.jessyan.autosize.AutoSize

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 消息页
 */
class ChatActivity : BaseHttpActivity(), View.OnClickListener, IEmoticonSelectedListener,
    TextWatcher, View.OnFocusChangeListener, ChatContact.IView,
    SoftKeyBoardListener.OnSoftKeyBoardChangeListener {
    /**
     * start and count hold the range reported by the last onTextChanged call. afterTextChanged
     * passes them to MoonUtil.replaceEmoticons, so only the freshly changed span is handed over.
     * Both are overwritten on every edit.
     */
    private var start = 0
    private var count = 0
    /**
     * Last height of refreshView seen by the global-layout listener in initView. A different
     * height, for example when the keyboard opens and the list area shrinks, triggers
     * scrollToBottom.
     */
    private var refreshHeight = 0

    /**
     * Set at the end of the first onResume. The initial history pull or auto-refresh therefore
     * runs only once, not each time the user comes back to this screen.
     */
    private var isResumed = false
    var session: String? = null

    /**
     * Filled by initIntent. It is Team only when the "session_type" extra equals
     * "session_type_teams", and P2P for any other value, including a missing extra.
     */
    private var sessionType: SessionTypeEnum? = null

    /**
     * Assigned only in setPresenter. Every call site uses ?., so calls made while it is still null
     * are skipped without error.
     */
    internal var presenter: ChatContact.IPresent? = null
    private var chatAdapter: ChatAdapter? = null

    private var bottomAdapter: ChatBottomAdapter? = null

    private var bannerBoardAdapter: ChatBannerBoardAdapter? = null

    private var domesticServicesAdapter: DomesticServicesAdapter? = null

    /**
     * clBom heights for when the emoji panel or the function panel is open. Each is measured once,
     * from the first non-zero layout of its panel. Zero means not yet measured, and the panel then
     * opens without resizing clBom.
     */
    private var clBomEmotionHeight = 0
    private var clBomRecycleHeight = 0

    /**
     * 群友-刚建群
     */
    private var teamCreate = false

    /**
     * 分享的视频
     */
    private var videoShareBean: VideoShareBean? = null

    /**
     * 从群友页-进入私聊
     */
    private var teamSingle = false

    /**
     * Comes from the "chat_refresh_delay_intent" extra. When true, the first pull-to-refresh waits
     * 2000 ms before loading history. The refresh listener clears it afterwards, so later
     * refreshes are immediate.
     */
    private var delayRefreshChatHistory = false

    /**
     * 国内服务
     * 是否是国内服务群，默认不是
     */
    private var isDomesticService = false

    /**
     * 国内服务
     * 国内服务订单号
     */
    private var domesticServiceOrderId: String? = null

    /**
     * 是否已发送过离开群聊
     */
    private var isSocketLeaveTeam = false

    /**
     * 服务流程通知的socket数据
     */
    private var serviceOrderData: ServiceOrderNoticeData? = null

    /**
     * 国内服务
     * 订单信息定时器
     */
    private var timeServiceInfoTimer: Timer? = null

    /**
     * True until refreshView first changes height. That first change scrolls to the bottom after
     * 500 ms; every later change scrolls at once.
     */
    private var firstEnter = true

    /**
     * 面包屑是否全部展开
     */
    private var isBannerShowAll = false

    /**
     * 首次收到看板数据时默认展开
     */
    private var defaultExpandByBanner = true

    /**
     * Intent keys and tuning values shared with the screens that launch this one. The three
     * FRIENDS_APPOINTMENT keys are read only by the what=6 branch of socketHeader, which opens a
     * game room.
     */
    companion object {
        //是否国内服务群
        const val IS_DOMESTIC_SERVICES = "is_domestic_services"

        //国内服务订单号
        const val IS_DOMESTIC_SERVICES_ORDER_ID = "is_domestic_services_order_id"

        const val FRIENDS_APPOINTMENT_START_GAME_PAGE =
            "friends_appointment_start_game_page"

        const val FRIENDS_APPOINTMENT_START_GAME_GAME_ID =
            "friends_appointment_start_game_game_id"

        const val FRIENDS_APPOINTMENT_START_GAME_TITLE =
            "friends_appointment_start_game_title"

        //国内服务定时器时间
        const val SERVICE_ORDER_INFO_TIME = 60000L

        /**
         * Margin in dp added to the measured function-panel height. At a density of 2 it
         * contributes 80 px to clBomRecycleHeight.
         */
        const val FUN_RECYCLE_VIEW_MARGIN = 40f
    }

    override fun getLayoutId(): Int? {
        return R.layout.activity_chat
    }

    /**
     * Service groups take the title from the locally cached team's name, or an empty string if
     * that team is not cached. Other chats ask the presenter, and get an empty string while the
     * presenter is null.
     */
    override fun setTitle(): String {
        return if (isDomesticService) {
            val team = queryLocalTeam(session)
            team?.name ?: ""
        } else {
            presenter?.getTitle() ?: ""//私聊和群聊
        }
    }

    /**
     *
     * 群主/管理员-群名右边的群时间有显示权限
     */
    override fun needTeamTimeTitle(): Boolean {
        // Only ordinary groups get the team-time title. One-to-one chats and service groups both
        // return false.
        return sessionType == SessionTypeEnum.Team && !isDomesticService
    }

    override fun initView() {
        // Turns off the swipe-back parallax for this screen, then sets a light status bar with
        // dark icons. keyboardEnable lets ImmersionBar adjust the layout for the soft keyboard.
        ParallaxHelper.disableParallaxBack(this@ChatActivity)

        ImmersionBar.with(this@ChatActivity)
            .statusBarColorInt(ContextCompat.getColor(this@ChatActivity, R.color.main_bg))
            .statusBarDarkFont(true)//状态栏字体深色
            .fitsSystemWindows(true)
            .keyboardEnable(true)
            .init()
        // Must run before the checks below, because isDomesticService, sessionType and session are
        // all filled from the intent here.
        initIntent()
        // Service groups hide both the team-time clock and the top-right icon. Every other chat
        // shows the top-right icon, which opens contact or team info in onClick.
        if (isDomesticService) {//国内服务
            findViewById<ImageView>(R.id.ivTeamTime).visibility = View.GONE//隐藏时间时钟
            findViewById<ImageView>(R.id.imgRight).visibility = View.GONE//隐藏右上角图标
        } else {//其他
            findViewById<ImageView>(R.id.imgRight).show()//右上角图标-人显示
        }

        // Groups show a member count taken from the local team cache. If the team is not cached,
        // tvNum is still made visible but keeps its layout text.
        if (sessionType == SessionTypeEnum.Team) {
            if (!isDomesticService) {
                //不是国内服务群，给title设置最大宽度
                findViewById<TextView>(R.id.tvTitle).maxWidth = ConvertUtils.dp2px(170F)
            }
            findViewById<TextView>(R.id.tvNum).visibility = View.VISIBLE
            val team = queryLocalTeam(session)
            if (team != null) {
                findViewById<TextView>(R.id.tvNum).text = team.memberCount.toString()
            }
        }
        findViewById<RecyclerView>(R.id.chatRecycle).layoutManager =
            LinearLayoutManager(this@ChatActivity)//布局管理器
        // The function panel is a four-column grid. The P2P item list from getBottomData has
        // exactly four entries, so it fills one row.
        findViewById<RecyclerView>(R.id.funRV).layoutManager =
            GridLayoutManager(this@ChatActivity, 4)
        findViewById<SmartRefreshLayout>(R.id.refreshView).setReboundDuration(100)//回弹时长
        findViewById<SmartRefreshLayout>(R.id.refreshView).setRefreshHeader(ClassicsHeader(this).also {
            it.setEnableLastTime(false)//刷新头部-隐藏时间
            it.setFinishDuration(100)//刷新头部-完成后显示的时长
        })
        // Each pull loads older history, anchored on presenter.anchorMsg(). pullRefreshFinish,
        // called back by the presenter, ends the spinner.
        findViewById<SmartRefreshLayout>(R.id.refreshView).setOnRefreshListener {
            if (delayRefreshChatHistory) {
                // The delayed path posts the same pull 2000 ms later through the refresh view's
                // handler.
                findViewById<SmartRefreshLayout>(R.id.refreshView)?.postDelayed(2000) {
                    presenter?.pullChatHistory(presenter?.anchorMsg())
                }
            } else {
                presenter?.pullChatHistory(presenter?.anchorMsg())
            }
            // Cleared after any refresh, so at most the first refresh is delayed.
            delayRefreshChatHistory = false
        }

        //列表高度变化时滚动到底部
        findViewById<SmartRefreshLayout>(R.id.refreshView).viewTreeObserver.addOnGlobalLayoutListener {
            if (refreshHeight != findViewById<SmartRefreshLayout>(R.id.refreshView).height) {
                // Only the first height change waits 500 ms before scrolling. Any later change,
                // such as the keyboard opening, scrolls at once.
                if (firstEnter) {
                    findViewById<SmartRefreshLayout>(R.id.refreshView).postDelayed(500) {
                        scrollToBottom()
                    }
                } else {
                    scrollToBottom()
                }

                refreshHeight = findViewById<SmartRefreshLayout>(R.id.refreshView).height
                firstEnter = false
            }
        }

        // The screen starts in text mode: the voice panel is hidden and the text input row is
        // shown.
        needShowAudioView(false)
    }

    /**
     * 初始化intent传值
     */
    private fun initIntent() {
        if (intent != null) {
            // Every value keeps its default when the extra is absent. Flags default to false,
            // session and the order id to null.
            delayRefreshChatHistory = intent.getBooleanExtra("chat_refresh_delay_intent", false)
            isDomesticService = intent.getBooleanExtra(IS_DOMESTIC_SERVICES, false)
            domesticServiceOrderId = intent.getStringExtra(IS_DOMESTIC_SERVICES_ORDER_ID)
            session = intent.getStringExtra("session")
            teamSingle = intent.getBooleanExtra("team_single", false)//只有群聊才有效
            teamCreate = intent.getBooleanExtra("team_create", false)//只有群聊才有效，刚创建好房间
            // The shared video is only stored here. initDate later sends it through
            // videoSharedIfIntentNotEmpty, once the presenter exists.
            if (intent.getSerializableExtra("intent_video_shared") != null) {
                videoShareBean = intent.getSerializableExtra("intent_video_shared") as VideoShareBean
            }
            sessionType =
                if (intent.getStringExtra("session_type") == "session_type_teams") SessionTypeEnum.Team else SessionTypeEnum.P2P
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Only the shared-video extra is taken from a new intent, and it is sent right away.
        // Session, session type and the other flags from the first launch stay as they were.
        if (intent?.getSerializableExtra("intent_video_shared") != null) {
            videoShareBean = intent.getSerializableExtra("intent_video_shared") as VideoShareBean
            videoSharedIfIntentNotEmpty()
        }

    }

    override fun initDate() {
        // The created instance is not kept here. presenter becomes non-null only if setPresenter
        // is called, and the block below is skipped while it is null.
        ChatPresentImpl(this)
        if (presenter != null) {
            // lifeObserver!! throws if the presenter exposes no observer. Binding the lifecycle
            // lets the presenter follow this activity's lifecycle.
            lifecycle.addObserver(presenter?.lifeObserver!!)
            presenter?.bindLifeCycle(lifecycle)
        }

        // The session is bound only when the id is non-empty and the type is known. Otherwise the
        // presenter stays unbound.
        if (!session.isNullOrEmpty() && sessionType != null) {
            presenter?.bindSession(session!!, sessionType!!)
        }

        // Starts with an empty list. Messages arrive through the presenter, which reaches the
        // adapter via chatAdapter().
        chatAdapter = ChatAdapter(mutableListOf())
        chatAdapter?.data?.clear()
        findViewById<RecyclerView>(R.id.chatRecycle).adapter = chatAdapter

        // The bottom items depend on sessionType and isDomesticService, so this relies on
        // initIntent having already run from initView.
        bottomAdapter = ChatBottomAdapter()
        bottomAdapter?.setData(getBottomData())
        findViewById<RecyclerView>(R.id.funRV).adapter = bottomAdapter
        bottomAdapter?.setItemClickListener(object : ChatBottomAdapter.OnItemClickListener {
            override fun onItemClick(position: Int, data: ChatBottomBean) {
                // Items are matched by their label text, so these strings must stay identical to
                // the labels built in getBottomData. An unknown label does nothing.
                when (data.name) {
                    "活动" -> {
                        startActivity(
                            Intent(
                                this@ChatActivity,
                                SelfTaskActivity::class.java
                            ).putExtra("intent_team_id", session)
                        )
                    }
                    "语音通话" -> {
                        // Before the voice/video chooser opens, the bottom area is restored to its
                        // normal height. The send button, voice panel and expanded banner are
                        // reset, the keyboard is closed, and both panels are hidden.
                        findViewById<ConstraintLayout>(R.id.clBom).reSetHeight()
                        needShowSendView(false)
                        needShowAudioView(false)
                        needShowBannerView(false)
                        closeKeyBoardAndCLoseFocus()
                        findViewById<RecyclerView>(R.id.funRV).visibility = View.GONE
                        findViewById<EmojiNewView>(R.id.emoticonView).visibility = View.GONE
                        //选择语音或者视频
                        voicePopupWindow()
                    }
                    "照片" -> PermissionReqUtils.cameraOrStoragePermission(
                        this@ChatActivity,
                        PhotoPermissionCallBack(this@ChatActivity)
                    )
                    "拍摄" -> PermissionReqUtils.cameraOrAudioOrStoragePermission(
                        this@ChatActivity,
                        CameraPermissionCallBack(this@ChatActivity)
                    )
                    "红包" -> startActivity(
                        Intent(
                            this@ChatActivity,
                            RedPacketSendActivity::class.java
                        ).putExtra("session", session).putExtra(
                            "session_type",
                            if (sessionType == SessionTypeEnum.P2P) "session_type_p2p" else "session_type_teams"
                        )
                    )
                    "约局" -> {
                        // Gets the same reset as the voice-call item, then shows a game list
                        // dialog. A picked game goes to GameItemClickListener; the close control
                        // only dismisses the dialog.
                        findViewById<ConstraintLayout>(R.id.clBom).reSetHeight()
                        needShowSendView(false)
                        needShowAudioView(false)
                        needShowBannerView(false)
                        closeKeyBoardAndCLoseFocus()
                        findViewById<RecyclerView>(R.id.funRV).visibility = View.GONE
                        findViewById<EmojiNewView>(R.id.emoticonView).visibility = View.GONE
                        val dialog = GameListDialog(this@ChatActivity)
                        dialog.setOnCloseListener {
                            dialog.dismiss()
                        }
                        dialog.setGameRVListener(GameItemClickListener(this@ChatActivity, dialog))
                    }
                }
            }
        })

        // This activity is the TextWatcher and focus listener for the input box. Text changes
        // toggle the send button, and gaining focus collapses the panels in onFocusChange.
        findViewById<EditText>(R.id.etContent).addTextChangedListener(this)
        findViewById<EditText>(R.id.etContent).onFocusChangeListener = this
        findViewById<ImageView>(R.id.ivTeamTime).setOnClickListener(this)
        findViewById<ImageView>(R.id.ivAudio).setOnClickListener(this)
        findViewById<ImageView>(R.id.ivInput).setOnClickListener(this)
        findViewById<Button>(R.id.btnAudio).setOnClickListener(this)
        findViewById<ImageView>(R.id.ivEmo).setOnClickListener(this)
        findViewById<ImageView>(R.id.ivMore).setOnClickListener(this)
        findViewById<ImageView>(R.id.ivSend).setOnClickListener(this)
        findViewById<ImageView>(R.id.imgRight).setOnClickListener(this)
        findViewById<ImageView>(R.id.ivDownMenu).setOnClickListener(this)
        findViewById<Space>(R.id.bannerTop).setOnClickListener(this)
        findViewById<ImageView>(R.id.imgLeft).setOnClickListener(this)
        // The emoji height is the panel height plus viewKeyBoard, measured on the first non-zero
        // layout. For example, 600 px plus 0 px gives 600 px, and later layouts leave it
        // unchanged.
        findViewById<EmojiNewView>(R.id.emoticonView).viewTreeObserver.addOnGlobalLayoutListener {
            if (findViewById<EmojiNewView>(R.id.emoticonView).height != 0 && clBomEmotionHeight == 0) {
                clBomEmotionHeight =
                    findViewById<EmojiNewView>(R.id.emoticonView).height + findViewById<View>(R.id.viewKeyBoard).height
            }
        }
        findViewById<RecyclerView>(R.id.funRV).viewTreeObserver.addOnGlobalLayoutListener {
            if (findViewById<RecyclerView>(R.id.funRV).height != 0 && clBomRecycleHeight == 0) {
                // Example: a 360 px funRV, a 0 px viewKeyBoard and 40 dp at density 3 (120 px)
                // give 480 px. That value is used as clBom's height when the function panel opens.
                clBomRecycleHeight =
                    findViewById<RecyclerView>(R.id.funRV).height + findViewById<View>(R.id.viewKeyBoard).height + ConvertUtils.dp2px(
                        FUN_RECYCLE_VIEW_MARGIN
                    )
            }
        }

        // Keyboard show and hide are reported to keyBoardShow and keyBoardHide below.
        SoftKeyBoardListener.setListener(this@ChatActivity, this@ChatActivity)

        findViewById<RecyclerView>(R.id.chatRecycle).setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_DOWN) {
                if (findViewById<RecyclerView>(R.id.funRV).visibility == View.VISIBLE) {
                    findViewById<RecyclerView>(R.id.funRV).visibility = View.GONE
                    /**
                     * 变回原来的布局
                     */
                    findViewById<ConstraintLayout>(R.id.clBom).reSetHeight()
                }
                if (findViewById<EmojiNewView>(R.id.emoticonView).visibility == View.VISIBLE) {
                    findViewById<EmojiNewView>(R.id.emoticonView).visibility = View.GONE
                    /**
                     * 变回原来的布局
                     */
                    findViewById<ConstraintLayout>(R.id.clBom).reSetHeight()
                }
                if (KeyboardUtils.isSoftInputVisible(this)) {
                    KeyboardUtils.hideSoftInput(this)
                }
            }
            // Returning false leaves the touch to the RecyclerView, so the list still scrolls
            // after the panels close.
            false
        }

        /**
         * 发送分享的视频
         * 群或者单聊通用
         */
        videoSharedIfIntentNotEmpty()

        /**
         * 初始化socket
         */
        initSocketIO()

        /**
         * 约局进入游戏
         */
        getGameLobbyData()

        /**
         * 初始化非好友是否能聊天的Intent
         */
        initCanChatIntent()
    }

    /**
     * 初始化非好友者消息是否能聊天的intent
     */
    private fun initCanChatIntent() {
        // The presenter is told whether messages with a non-friend are allowed. Only in that case
        // does the screen look up the user's name and hide the top-right menu.
        val canChatNotFriends = intent.getBooleanExtra("intent_can_chat", false)
        presenter?.canChatNotFriends(canChatNotFriends)
        if (canChatNotFriends) {//非好友者
            val user = getLocalUser(session)
            // The local user cache is tried first. The remote query runs only when no local name
            // is found.
            if (user?.name.isNullOrEmpty()) {//先本地查询
                getRemoteUser(session, object : RequestCallbackWrapper<List<NimUserInfo>>() {
                    override fun onResult(
                        code: Int,
                        result: List<NimUserInfo>?,
                        exception: Throwable?
                    ) {
                        // The result code is not consulted; only the list decides. Exactly one
                        // user gives that user's name, or "默认名称" if the name is null; an empty
                        // list, a null list or several users also give "默认名称".
                        findViewById<TextView>(R.id.tvTitle).text = if (!result.isNullOrEmpty() && result.size == 1) {
                            result[0]?.name ?: "默认名称"
                        } else {
                            "默认名称"
                        }
                    }
                })
            }
            findViewById<ImageView>(R.id.imgRight)?.goneHide()//隐藏三个点
        }
    }

    /**
     * 延迟处理约局进入游戏
     */
    private fun getGameLobbyData() {
        // Posts what=6 to socketHeader after 500 ms. If the screen leaves first, socketLeaveTeam
        // drops it through removeCallbacksAndMessages.
        socketHeader.sendEmptyMessageDelayed(6, 500)
    }

    /**
     * intent不为空，把分享的内容发送
     */
    private fun videoSharedIfIntentNotEmpty() {
        // A local copy allows the smart cast. The field is not cleared after sending.
        val videoShareBean = this.videoShareBean
        if (videoShareBean != null) {
            presenter?.sendSharedVideoMsg(videoShareBean)
        }
    }

    /**
     * EventBus delivers these on the main thread. The base class sees each event first through
     * super.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    override fun onMessageEvent(event: Any?) {
        super.onMessageEvent(event)
        when (event) {
            is LongFriendsHeadEvent -> {
                if (event.name != null) {
                    val edt = findViewById<EditText>(R.id.etContent)
                    // Appends "@name " at the end of the current text and puts the cursor after
                    // it. For example, "hi" and the name "Li" become "hi@Li ".
                    edt.setText(edt.text.toString() + "@" + event.name + " ")
                    edt.setSelection(edt.length())
                    openKeyBoardAndGetFocus()
                }
            }
            is CameraEvent -> {
                // recordVideo, url and, for videos, name must all be non-null. The !! operators
                // throw otherwise.
                if (event.recordVideo!!) {
                    presenter?.sendVideoMsg(event.url!!, event.name!!)
                } else {
                    presenter?.sendPicMsg(event.url!!)
                }
            }
            is TeamEvent -> {
                //解散群或退出群
                if (event.breakTeam || event.quitTeam) {
                    finish()
                }

            }
            is ChatRefreshEvent -> {
                chatAdapter?.notifyDataSetChanged()
            }
            is ChatFinishEvent -> {
                // socketLeaveTeam already calls finish. The second finish follows it directly.
                socketLeaveTeam()
                finish()
            }
            is CallAudioVideoExceptionEvent -> {
                //通话异常
                ToastUtils.showLongToast("当前音视频通话异常，请稍后再试")
            }
        }
    }

    /**
     * Worked lists. P2P gives 照片, 拍摄, 语音通话, 红包. An ordinary group gives 照片, 拍摄, 红包, 活动, plus 约局
     * when games are available. A service group gives only 照片, 拍摄, 红包.
     */
    private fun getBottomData(): MutableList<ChatBottomBean> {
        val list = mutableListOf(
            ChatBottomBean("1212", R.drawable.ic_message_func_pic, "照片"),
            ChatBottomBean("1212", R.drawable.ic_message_func_record, "拍摄"),
            ChatBottomBean("1212", R.drawable.ic_message_func_red_packet, "红包")
        )
        if (sessionType == SessionTypeEnum.P2P) {
            // Inserted at index 2, so the call item sits before 红包.
            list.add(2, ChatBottomBean("1212", R.drawable.ic_message_func_call_audio_video, "语音通话"))
        }
        if (sessionType == SessionTypeEnum.Team && !isDomesticService) {//只有群聊，且非国内服务群
            list.add(ChatBottomBean("1212", R.drawable.ic_message_func_active, "活动"))
            // 约局 appears only when GameUtils lists at least one game and the account is not a
            // game-tag account.
            if (GameUtils.list().isNotEmpty() && !ChatAppUtils.isGameTagAccount()) {//不是标签号,且游戏列表不为空
                list.add(ChatBottomBean("1212", R.drawable.ic_message_func_game, "约局"))
            }

        }
        return list
    }

    override fun onClick(v: View?) {

        // Views are matched by comparing the clicked view with the result of findViewById for each
        // id. A view not listed falls through with no effect.
        when (v) {
            findViewById<ImageView>(R.id.imgLeft) -> {
                // socketLeaveTeam sends leaveTeam, unregisters the socket listeners and finishes
                // the activity. It returns false, so onClick ends normally after it.
                if (socketLeaveTeam()) {
                    return
                }
            }
            findViewById<ImageView>(R.id.ivTeamTime) -> {
                startActivity(
                    Intent(this, TeamTimeListActivity::class.java).putExtra(
                        "session",
                        session
                    )
                )
            }
            findViewById<ImageView>(R.id.ivAudio) -> {
                // Recording starts only after the audio and storage permissions are granted.
                // Before that, the screen switches to the voice panel and closes the keyboard and
                // the other panels.
                PermissionReqUtils.audioOrStoragePermission(
                    this@ChatActivity,
                    object : PermissionReqUtils.OnPermissionCallBack() {
                        override fun onGranted() {
                            findViewById<ConstraintLayout>(R.id.clBom).reSetHeight()
                            needShowSendView(false)
                            needShowAudioView(true)
                            needShowBannerView(false)
                            closeKeyBoardAndCLoseFocus()
                            findViewById<RecyclerView>(R.id.funRV).visibility = View.GONE
                            findViewById<EmojiNewView>(R.id.emoticonView).visibility = View.GONE
                            //开始录音
                            presenter?.startAudio(this@ChatActivity)
                        }
                    })
            }
            findViewById<ImageView>(R.id.ivInput) -> {
                //只有此类，是切换成文字输入框，才需要判断一下edittext里面的值，是否要展示发送按钮样式
                if (findViewById<EditText>(R.id.etContent).text.toString().isNotEmpty()) {
                    needShowSendView(true)
                }
                // Whatever the text, the voice panel and expanded banner are closed before the
                // keyboard opens.
                needShowAudioView(false)
                needShowBannerView(false)
                //获取焦点
                openKeyBoardAndGetFocus()
                //隐藏其他
                findViewById<RecyclerView>(R.id.funRV).visibility = View.GONE
                findViewById<EmojiNewView>(R.id.emoticonView).visibility = View.GONE
            }
            // The hold-to-talk button starts a recording through the presenter; no permission
            // check is made here.
            findViewById<Button>(R.id.btnAudio) -> {
                //开始录音
                presenter?.startAudio(this@ChatActivity)
            }
            findViewById<ImageView>(R.id.ivEmo) -> {
                // Pressing the emoji icon while the emoji panel is open opens the keyboard
                // instead. keyBoardShow then hides the panel, which makes the icon a toggle.
                if (findViewById<EmojiNewView>(R.id.emoticonView).visibility == View.VISIBLE) {
                    openKeyBoardAndGetFocus()
                } else {
                    // clBom is set to the measured panel height before the keyboard closes, so the
                    // bottom area keeps its size while the panel is pending.
                    if (clBomEmotionHeight != 0) {
                        findViewById<ConstraintLayout>(R.id.clBom).setHeight(clBomEmotionHeight)
                    }
                    closeKeyBoardAndCLoseFocus()
                    //延迟显示表情面板
                    findViewById<EmojiNewView>(R.id.emoticonView).postDelayed(100) {
                        // After the 100 ms delay the function panel is hidden and the emoji panel
                        // shown. The two panels never stay visible together.
                        findViewById<RecyclerView>(R.id.funRV).visibility = View.GONE
                        findViewById<EmojiNewView>(R.id.emoticonView).visibility = View.VISIBLE
                        findViewById<EmojiNewView>(R.id.emoticonView).show(this@ChatActivity)
                    }
                }

                needShowAudioView(false)
                needShowBannerView(false)
            }
            findViewById<ImageView>(R.id.ivMore) -> {
                // Works like the emoji toggle. An open function panel gives way to the keyboard;
                // otherwise clBom takes clBomRecycleHeight and the grid appears after 100 ms.
                if (findViewById<RecyclerView>(R.id.funRV).visibility == View.VISIBLE) {
                    openKeyBoardAndGetFocus()
                } else {
                    if (clBomRecycleHeight != 0) {
                        findViewById<ConstraintLayout>(R.id.clBom).setHeight(clBomRecycleHeight)
                    }
                    closeKeyBoardAndCLoseFocus()
                    //延迟显示功能面板
                    findViewById<RecyclerView>(R.id.funRV).postDelayed(100) {
                        findViewById<EmojiNewView>(R.id.emoticonView).visibility = View.GONE
                        findViewById<RecyclerView>(R.id.funRV).visibility = View.VISIBLE
                    }
                }
                needShowAudioView(false)
                needShowBannerView(false)
                //more按钮动画
                AnimatorUtils.startScaleAnimate(findViewById<ImageView>(R.id.ivMore), 500, 0.6f)

            }
            findViewById<ImageView>(R.id.ivSend) -> {
                // Empty text is ignored. The box is emptied through clearText, a view method the
                // presenter can call.
                if (findViewById<EditText>(R.id.etContent).text.toString().isNotEmpty()) {
                    presenter?.sendTextMsg(findViewById<EditText>(R.id.etContent).text.toString())
                }
            }
            findViewById<ImageView>(R.id.imgRight) -> {
                // One-to-one chats open contact info. Groups open team info with an empty
                // "session_name" extra.
                if (sessionType == SessionTypeEnum.P2P) {
                    startActivity(
                        Intent(
                            this@ChatActivity,
                            ContactInfoActivity::class.java
                        ).putExtra(
                            "session",
                            session
                        ).putExtra("session_type", "session_type_p2p")
                    )
                } else {
                    startActivity(
                        Intent(
                            this@ChatActivity,
                            TeamInfoActivity::class.java
                        ).putExtra(
                            "session",
                            session
                        ).putExtra("session_name", "")
                    )
                }
            }
            findViewById<ImageView>(R.id.ivDownMenu) -> {
                // The flag is toggled before it is applied, so each tap alternates between the
                // expanded board and the collapsed strip.
                isBannerShowAll = !isBannerShowAll
                needShowBannerView(isBannerShowAll)
            }
            findViewById<Space>(R.id.bannerTop) -> {//点击banner条目的触发区域，加大面积
                isBannerShowAll = !isBannerShowAll
                needShowBannerView(isBannerShowAll)
            }
        }
    }

    /**
     * 展示或者隐藏大banner
     */
    private fun needShowBannerView(need: Boolean) {
        // Expanding closes the keyboard and both panels, then pushes the message list down 208 dp.
        // Service groups keep their margin, because serviceOrderDetail manages it.
        if (need) {//展示里面全部的banner
            //收起软件盘-所有布局-当前布局
            closeKeyBoardAndCLoseFocus()
            if (findViewById<RecyclerView>(R.id.funRV).visibility == View.VISIBLE) {
                findViewById<RecyclerView>(R.id.funRV).visibility = View.GONE
            }
            if (findViewById<EmojiNewView>(R.id.emoticonView).visibility == View.VISIBLE) {
                findViewById<EmojiNewView>(R.id.emoticonView).visibility = View.GONE
            }
            if (!isDomesticService) {
                chatContentMarginTop(208)
            }
            findViewById<Space>(R.id.bannerTop).visibility = View.GONE
        } else {
            val adapter = bannerBoardAdapter
            // With no board data, the list margin drops to 0 except in service groups, and the tap
            // strip is hidden.
            if (adapter == null || adapter.data.size == 0) {
                if (!isDomesticService) {
                    chatContentMarginTop(0)
                }
                findViewById<Space>(R.id.bannerTop).visibility = View.GONE
            } else {
                // With board data, the collapsed state leaves 55 dp for a one-row strip and shows
                // the bannerTop tap area. The early return still resets clBom, so every path ends
                // with that reset.
                chatContentMarginTop(55)
                //精选图标 收起为内容
                findViewById<Space>(R.id.bannerTop).visibility = View.VISIBLE
                findViewById<ConstraintLayout>(R.id.clBom).reSetHeight()
                return
            }
        }
        findViewById<ConstraintLayout>(R.id.clBom).reSetHeight()
    }

    /**
     * 是否显示语音面板
     */
    private fun needShowAudioView(need: Boolean) {
        // The voice panel and the text row replace each other. Exactly one of them is visible
        // after either call.
        if (need) {
            findViewById<LinearLayout>(R.id.llContent).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.rlAudio).visibility = View.VISIBLE
        } else {
            findViewById<RelativeLayout>(R.id.rlAudio).visibility = View.GONE
            findViewById<LinearLayout>(R.id.llContent).visibility = View.VISIBLE
        }
    }

    /**
     * 根据编辑框的值显示- true-发送，false-更多按钮
     */
    private fun needShowSendView(need: Boolean) {
        // Shows the send button or the more button, never both.
        if (need) {
            findViewById<ImageView>(R.id.ivSend).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.ivMore).visibility = View.GONE
        } else {
            findViewById<ImageView>(R.id.ivSend).visibility = View.GONE
            findViewById<ImageView>(R.id.ivMore).visibility = View.VISIBLE
        }
    }

    /**
     * 打开键盘，获取焦点
     */
    private fun openKeyBoardAndGetFocus() {
        // Focus is requested before showing the soft input, so the keyboard attaches to the input
        // box.
        findViewById<EditText>(R.id.etContent).requestFocus()
        DeviceUtils.showInputSoftFromWindowMethod(this, findViewById<EditText>(R.id.etContent))
    }

    /**
     * 关闭键盘，清除焦点
     */
    private fun closeKeyBoardAndCLoseFocus() {
        // Clearing focus first keeps onFocusChange from reopening the keyboard while it is being
        // hidden.
        findViewById<EditText>(R.id.etContent).clearFocus()
        DeviceUtils.hideInputSoftFromWindowMethod(this, findViewById<EditText>(R.id.etContent))
    }

    private fun scrollToBottom() {
        // An empty list returns early. With no adapter the index falls back to 0; otherwise it is
        // the last row, for example 9 for ten messages.
        if (chatAdapter?.data != null && chatAdapter?.data!!.isEmpty()) {
            return
        }
        val index = chatAdapter?.data?.size?.minus(1) ?: 0
        findViewById<RecyclerView>(R.id.chatRecycle).smoothScrollToPosition(index)
    }

    override fun onEmojiSelected(key: String?) {
        val editable: Editable = findViewById<EditText>(R.id.etContent).text
        // "/DEL" from the emoji panel acts as a backspace. Only ACTION_DOWN is sent, as the inline
        // note says, so one character is removed.
        if ("/DEL" == key) {
            findViewById<EditText>(R.id.etContent).dispatchKeyEvent(
                KeyEvent(
                    KeyEvent.ACTION_DOWN,  //"只用获取ACTION_DOWN,不用获取UP,不然会执行两遍。"
                    KeyEvent.KEYCODE_DEL
                )
            )
        } else {
            // With no selection, selectionStart can be negative. It is clamped to 0, so the emoji
            // key is then inserted at the start of the text.
            var start = findViewById<EditText>(R.id.etContent).selectionStart
            val end = findViewById<EditText>(R.id.etContent).selectionEnd
            if (start < 0) {
                start = 0
            }
            editable.replace(start, end, key)
        }
    }

    override fun onStickerSelected(categoryName: String?, stickerName: String?) {
        // A sticker is appended to the input box as plain text naming its category and sticker
        // name.
        findViewById<EditText>(R.id.etContent).append("categoryName:$categoryName,stickerName:$stickerName")
    }

    override fun afterTextChanged(s: Editable?) {
        // Converts emoji keys in the span recorded by onTextChanged into emoticon images inside
        // the Editable.
        MoonUtil.replaceEmoticons(this, s, start, count, 0.45F)

        // Any non-empty text, or a null Editable, shows the send button. Empty text brings back
        // the more button.
        needShowSendView(s == null || s.isNotEmpty())
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        this.start = start
        this.count = count
    }

    override fun onFocusChange(v: View?, hasFocus: Boolean) {
        // This only acts when the input box gains focus while the emoji panel, the function panel
        // or the expanded board is showing. Otherwise focus changes pass without effect.
        if (hasFocus && (
                    findViewById<EmojiNewView>(R.id.emoticonView).visibility == View.VISIBLE ||
                            findViewById<RecyclerView>(R.id.funRV).visibility == View.VISIBLE ||
                            isBannerShowAll
                    )
        ) {
            // Hides clBom for 100 ms while the keyboard opens and the banner collapses, then shows
            // it again.
            resolveShake()
            //获取焦点
            openKeyBoardAndGetFocus()
            needShowBannerView(false)
            findViewById<ConstraintLayout>(R.id.clBom).reSetHeight()

        }
    }

    /**
     * 防抖动
     */
    private fun resolveShake() {
        // INVISIBLE keeps clBom's space in the layout while hiding it. Only its drawing is
        // suppressed for those 100 ms.
        findViewById<ConstraintLayout>(R.id.clBom).visibility = View.INVISIBLE
        findViewById<ConstraintLayout>(R.id.clBom).postDelayed(100) {
            findViewById<ConstraintLayout>(R.id.clBom).visibility = View.VISIBLE
        }
    }

    override fun setTitle(title: String) {
        // Service groups ignore presenter titles, so the local team name set through setTitle()
        // stays.
        if (isDomesticService) {
            return
        }
        findViewById<TextView>(R.id.tvTitle).text = title
        // Each title update also refreshes the member count from the local team cache when the
        // team is cached.
        val team = queryLocalTeam(session)
        if (team != null) {
            findViewById<TextView>(R.id.tvNum).text = team.memberCount.toString()
        }
    }

    override fun pullRefreshFinish() {
        findViewById<SmartRefreshLayout>(R.id.refreshView).finishRefresh()
    }

    override fun goIntent(intent: Intent) {
        startActivity(intent)
    }

    override fun refreshUI(position: Int) {
        // -1 means scroll straight to the last row, for example row 9 of ten. Any other value
        // rebinds only that one row.
        if (position == -1) {
            findViewById<RecyclerView>(R.id.chatRecycle)
                .scrollToPosition(if (chatAdapter?.data != null) chatAdapter?.data!!.size - 1 else 0)
        } else {
            chatAdapter?.notifyItemChanged(position)
        }
    }

    override fun clearText() {
        findViewById<EditText>(R.id.etContent).setText("")
    }

    override fun chatAdapter(): ChatAdapter? {
        return chatAdapter
    }

    /**
     * 解散群
     * @param teamManager true 关闭页面并通知刷新
     *                    false 禁用聊天界面
     */
    override fun disbandTeam(teamManager: Boolean) {
        // A manager closes the screen and posts MessageEvent for other screens. Others stay on a
        // read-only chat: the input area, pull-to-refresh and both header icons are disabled or
        // hidden, and the title shows disband_team_title.
        if (teamManager) {
            finish()
            getEventBus().post(MessageEvent())
        } else {
            findViewById<ConstraintLayout>(R.id.clBom).visibility = View.GONE
            findViewById<SmartRefreshLayout>(R.id.refreshView).isEnabled = false
            findViewById<ImageView>(R.id.imgRight).visibility = View.GONE
            findViewById<ImageView>(R.id.ivTeamTime).visibility = View.GONE
            closeKeyBoardAndCLoseFocus()
            setTitle(getString(R.string.disband_team_title))
        }
    }

    /**
     * 绑定p层
     */
    override fun setPresenter(presenter: ChatContact.IPresent) {
        // This is the only place presenter is assigned.
        this.presenter = presenter
    }

    override fun keyBoardShow(height: Int) {
        //打开键盘，隐藏其他面板
        findViewById<RecyclerView>(R.id.funRV).visibility = View.GONE
        findViewById<EmojiNewView>(R.id.emoticonView).visibility = View.GONE
    }

    override fun onResume() {
        // Screen density is adapted before super.onResume.
        AutoSize.autoConvertDensityOfGlobal(this)
        super.onResume()
        //国内服务
        if (isDomesticService) {
            // Service groups restart order polling on every resume, and onPause cancels it. Orders
            // are therefore polled only while the screen is in front.
            timeServiceInfoTimer()
        }
        if (isResumed) {
            return
        }
        // A newly created group auto-refreshes, which goes through the refresh listener and its
        // optional 2000 ms delay. Any other chat pulls history directly.
        if (teamCreate) {
            findViewById<SmartRefreshLayout>(R.id.refreshView)?.autoRefresh()
        } else {
            presenter?.pullChatHistory(presenter?.anchorMsg())
        }
        isResumed = true
    }

    /**
     * 游戏标签弹窗，每天只弹一次
     */
    private fun gameWarningDialog(title: String) {
        //弹窗
        val currentDate = TimeUtils.date2String(Date(), "yyyy/MM/dd")
        // The date string in yyyy/MM/dd form is compared with the one stored in GlobalUser. The
        // dialog appears at most once per calendar day, and it can only be closed with its button
        // because it is not cancelable.
        if (GlobalUser.gameWarningDate == null || GlobalUser.gameWarningDate != currentDate) {
            val bulletProgress = CustomDialog.show(
                this,
                R.layout.game_limit_dialog
            ) { dialog, v ->
                v.findViewById<Button>(R.id.btnKnow).setOnClickListener { dialog.doDismiss() }
            }
            bulletProgress.setCancelable(false)
            GlobalUser.gameWarningDate = currentDate
        }


    }

    /**
     * 初始化socket
     */
    private fun initSocketIO() {
        // If the socket is already authenticated, the team room is entered now. Otherwise
        // authSuccessListener enters it once authentication succeeds.
        if (SocketClient.SOCKET_IS_CERTIFIED) {//socket认证过了，需要发命令进入房间
            SocketClient.jInstance.send(
                "enterTeam",
                mapOf("teamId" to session)
            )
        }
        // Each listener is a field, so socketLeaveTeam can pass the same instances to
        // removeEventListener.
        SocketClient.jInstance
            .addEventListener(
                "authSuccess",
                authSuccessListener
            )
            .addEventListener("teamBoardList", teamBoardListListener)
            .addEventListener("newTeamBoard", newTeamBoardListener)
            .addEventListener("updateTeamBoard", updateTeamBoardListener)
            .addEventListener("removeTeamBoard", removeTeamBoardListener)
            .addEventListener("serviceOrderNotice", serviceOrderNoticeListener)
    }

    /**
     * socket认证成功后进入群
     */
    private val authSuccessListener = ISocketEventListener { any: SocketEventData ->
        Log.e("SocketErr", "${SocketClient.jInstance.id}聊天页面认证成功")
        // Sends enterTeam again on every authSuccess event for as long as this screen stays
        // registered.
        SocketClient.jInstance.send(
            "enterTeam",
            mapOf("teamId" to session)
        )
    }

    /**
     * 群面包屑-看板列表数据
     */
    private val teamBoardListListener = ISocketEventListener { any: CustomEventListData ->
        setBannerData("teamBoardList", any)
    }

    /**
     * 群面包屑-新的看板数据
     */
    private val newTeamBoardListener = ISocketEventListener { any: CustomEventData ->
        setBannerData("newTeamBoard", any)
    }

    /**
     * 群面包屑-更新的数据
     */
    private val updateTeamBoardListener = ISocketEventListener { any: CustomEventData ->
        setBannerData("updateTeamBoard", any)
    }

    /**
     * 群面包屑-移除的数据
     */
    private val removeTeamBoardListener = ISocketEventListener { any: CustomEventData ->
        setBannerData("removeTeamBoard", any)
    }

    /**
     * 群聊-服务流程通知
     */
    private val serviceOrderNoticeListener =
        ISocketEventListener { data: ServiceOrderNoticeData ->
            setBannerData("serviceOrderNotice", data)
        }


    /**
     * 在主线程处理socket事件
     */
    private val socketHeader: Handler = object :
        Handler(Looper.getMainLooper()) {

        // Runs on the main looper. Codes 1 to 5 come from setBannerData: 1 replaces the board
        // list, 2 adds a board, 3 updates one, 4 removes one, and 5 fetches a service order. Code
        // 6 comes from getGameLobbyData and opens a game room.
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                1 -> {//初始化看板
                    if (msg.obj == null) {
                        return
                    }
                    val list = (msg.obj as CustomEventListData?)?.list
                    // Empty lists and events that arrive after the activity is no longer enabled
                    // are dropped.
                    if (list.isNullOrEmpty() || !isActivityEnable)
                        return
                    //只处理当前群的数据
                    if (list[0]?.teamId.isNullOrBlank() || session.isNullOrBlank() || list[0]?.teamId != session) {
                        // Only the first item's teamId is compared with session. The whole list is
                        // then treated as belonging to this group.
                        return
                    }
                    try {
                        // The previous adapter is cleared and refreshed before a new adapter takes
                        // over the banner.
                        bannerBoardAdapter?.data?.clear()
                        bannerBoardAdapter?.notifyDataSetChanged()

                        val bannerBoardAdapter = ChatBannerBoardAdapter((msg.obj as CustomEventListData).list)
                        this@ChatActivity.bannerBoardAdapter = bannerBoardAdapter
                        // The banner pages only by hand. A circle indicator sits 8 dp above the
                        // bottom edge, and the lifecycle observer follows this activity.
                        findViewById<Banner<Any, *>>(R.id.topBanner).addBannerLifecycleObserver(this@ChatActivity)//添加生命周期观察者
                            .setAdapter(bannerBoardAdapter)
                            .isAutoLoop(false)
                            .setIndicator(CircleIndicator(this@ChatActivity))
                            .setIndicatorMargins(
                                IndicatorConfig.Margins(
                                    0,
                                    0,
                                    0,
                                    BannerUtils.dp2px(8f)
                                )
                            )
                            .start()
                        // The first non-empty board data expands the board fully. After that the
                        // user's expanded or collapsed choice in isBannerShowAll is kept.
                        if (bannerBoardAdapter.data.size > 0) {
                            findViewById<ImageView>(R.id.ivDownMenu).visibility = View.VISIBLE
                            findViewById<Banner<Any, *>>(R.id.topBanner).visibility = View.VISIBLE
                            if (defaultExpandByBanner) {
                                //展开全部内容
                                findViewById<Space>(R.id.bannerTop).visibility = View.GONE
                                chatContentMarginTop(208)
                                defaultExpandByBanner = false
                                isBannerShowAll = true
                            } else {
                                if (!isBannerShowAll) {
                                    //精选图标 收起为内容
                                    findViewById<Space>(R.id.bannerTop).visibility = View.VISIBLE
                                    chatContentMarginTop(55)
                                    //有数据，进入聊天界面，要展示运营位第一个，而不是正中间
                                    findViewById<Banner<Any, *>>(R.id.topBanner).setCurrentItem(1)
                                } else {
                                    //展开全部内容
                                    findViewById<Space>(R.id.bannerTop).visibility = View.GONE
                                    chatContentMarginTop(208)
                                }
                            }
                            // Click handlers are attached again because a new adapter was just
                            // created.
                            setBannerClick()
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                2 -> {//新的看板数据
                    if (msg.obj == null) {
                        return
                    }
                    if (!isActivityEnable)
                        return
                    val customEventData = msg.obj as CustomEventData
                    // Boards for another group, or a missing teamId or session, are ignored.
                    if (customEventData.teamId.isNullOrBlank() || session.isNullOrBlank() || customEventData.teamId != session) {
                        return
                    }
                    /**
                     * 重复数据，不处理
                     */
                    if (bannerBoardAdapter != null) {
                        // A board already present with the same tbId counts as a duplicate. Its
                        // tbId is cleared on the incoming event object, which makes the check
                        // below return.
                        for (data in bannerBoardAdapter!!.data) {
                            if (data?.tbId == customEventData.tbId) {
                                customEventData.tbId = null
                                break
                            }
                        }
                    }
                    if (customEventData.tbId == null) {
                        return
                    }
                    try {
                        // With no adapter yet, the banner is built around a one-item list, just as
                        // code 1 does.
                        if (bannerBoardAdapter == null) {//没数据过来过
                            val list: MutableList<CustomEventData> = mutableListOf()
                            list.add(customEventData)

                            //没有数据，直接添加数据
                            val bannerBoardAdapter = ChatBannerBoardAdapter(list)
                            this@ChatActivity.bannerBoardAdapter = bannerBoardAdapter
                            findViewById<Banner<Any, *>>(R.id.topBanner).addBannerLifecycleObserver(this@ChatActivity)//添加生命周期观察者
                                .setAdapter(bannerBoardAdapter)
                                .isAutoLoop(false)
                                .setIndicator(CircleIndicator(this@ChatActivity))
                                .setIndicatorMargins(
                                    IndicatorConfig.Margins(
                                        0,
                                        0,
                                        0,
                                        BannerUtils.dp2px(8f)
                                    )
                                )
                                .start()
                        } else {
                            //将新数据插入到第一的位置，并重新设置banner的起始位置
                            val list = bannerBoardAdapter!!.data
                            // Example: item A is on screen at real index 0. After B is inserted at
                            // index 0, A is at real index 1. With the one-item offset seen in
                            // setCurrentItem(1), A's banner position is 0+2=2, so A stays on
                            // screen.
                            list.add(0, customEventData)
                            findViewById<Banner<Any, *>>(R.id.topBanner)?.setStartPosition(
                                bannerBoardAdapter!!.getRealPosition(
                                    findViewById<Banner<Any, *>>(
                                        R.id.topBanner
                                    ).currentItem
                                ) + 2
                            )
                            findViewById<Banner<CustomEventData, *>>(R.id.topBanner)?.setDatas(list)
                        }
                        // The same expand or collapse rule as code 1 runs after the new board is
                        // added.
                        if (bannerBoardAdapter!!.data.size > 0) {
                            findViewById<ImageView>(R.id.ivDownMenu).visibility = View.VISIBLE
                            findViewById<Banner<Any, *>>(R.id.topBanner).visibility = View.VISIBLE
                            if (defaultExpandByBanner) {
                                //展开全部内容
                                findViewById<Space>(R.id.bannerTop).visibility = View.GONE
                                chatContentMarginTop(208)
                                defaultExpandByBanner = false
                                isBannerShowAll = true
                            } else {
                                if (!isBannerShowAll) {
                                    //精选图标 收起为内容
                                    findViewById<Space>(R.id.bannerTop).visibility = View.VISIBLE
                                    chatContentMarginTop(55)
                                    //有数据，进入聊天界面，要展示运营位第一个，而不是正中间
                                    findViewById<Banner<Any, *>>(R.id.topBanner).setCurrentItem(1)
                                } else {
                                    //展开全部内容
                                    findViewById<Space>(R.id.bannerTop).visibility = View.GONE
                                    chatContentMarginTop(208)
                                }
                            }
                            setBannerClick()
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                3 -> {//更新的看板数据
                    if (msg.obj == null) {
                        return
                    }
                    if (!isActivityEnable)
                        return
                    val customEventData = msg.obj as CustomEventData
                    // Updates for another group are ignored. Otherwise the matching board is
                    // replaced in place, keeping the current banner page.
                    if (customEventData.teamId.isNullOrBlank() || session.isNullOrBlank() || customEventData.teamId != session) {
                        return
                    }
                    //找到banner当前position，覆盖对应的数据后刷新
                    try {
                        if (bannerBoardAdapter != null) {
                            updateBannerBoardItem(
                                bannerBoardAdapter!!.data,
                                customEventData,
                                bannerBoardAdapter!!.getRealPosition(findViewById<Banner<Any, *>>(R.id.topBanner).currentItem)
                            )
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                4 -> {//移除的数据
                    if (msg.obj == null) {
                        return
                    }
                    if (!isActivityEnable)
                        return
                    val customEventData = msg.obj as CustomEventData
                    try {
                        // Removals are matched by tbId only. An event without a tbId, or with no
                        // adapter yet, changes nothing.
                        val tbId = customEventData.tbId
                        if (tbId != null) {
                            if (bannerBoardAdapter != null) {
                                removeBannerBoardItem(
                                    bannerBoardAdapter!!.data,
                                    bannerBoardAdapter!!.getRealPosition(findViewById<Banner<Any, *>>(R.id.topBanner).currentItem),
                                    tbId
                                )
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                5 -> {//收到通知
                    if (msg.obj == null) {
                        return
                    }
                    if (!isActivityEnable)
                        return
                    // The notice is stored before the team check. getServiceOrderDetail compares
                    // teamId again and clears the notice only after using it.
                    serviceOrderData = msg.obj as ServiceOrderNoticeData
                    //只处理当前群的数据
                    if (serviceOrderData?.teamId.isNullOrBlank() || session.isNullOrBlank() || serviceOrderData?.teamId != session) {
                        return
                    }
                    try {
                        // Errors from the order query are caught and printed, so a bad notice does
                        // not stop the handler.
                        getServiceOrderDetail()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                }
                6 -> { //约局进入游戏创建房间
                    // Runs 500 ms after initDate, using extras from the launching intent.
                    if (!isActivityEnable)
                        return
                    val gameJustNoDialog = intent.getBooleanExtra(
                        FRIENDS_APPOINTMENT_START_GAME_PAGE,
                        false
                    )
                    val gameJustNoDialogGameTitle = intent.getStringExtra(
                        FRIENDS_APPOINTMENT_START_GAME_TITLE
                    )
                    val gameJustNoDialogGameID =
                        intent.getStringExtra(FRIENDS_APPOINTMENT_START_GAME_GAME_ID) ?: ""
                    //根据游戏id，获取游戏信息
                    val info = GameUtils.get(gameJustNoDialogGameID)
                    val promise = GlobalUser.account
                    // Needs a game url from GameUtils, the current account and a session. If any
                    // is missing, nothing happens.
                    if (info?.url.isNullOrEmpty() || promise.isNullOrEmpty() || session.isNullOrEmpty()) {
                        return
                    }
                    // The whole query string is URL-encoded as one value. For example,
                    // "userId=a&teamId=b&action=CREATE_ROOM" becomes
                    // "userId%3Da%26teamId%3Db%26action%3DCREATE_ROOM".
                    val url_parameter = String.format(
                        "userId=%s&teamId=%s&action=%s",
                        promise, session, "CREATE_ROOM"
                    ) // URL参数
                    val encodedParameter =
                        URLEncoder.encode(url_parameter, "UTF-8") // URL编码
                    startActivity(
                        Intent(this@ChatActivity, GameActivity::class.java).putExtra(
                            "url",
                            info?.url
                        )
                            .putExtra("url_parameter", encodedParameter)
                            .putExtra("userId", promise)
                            .putExtra("teamId", session)
                    )
                }
            }
        }
    }

    /**
     * 根据不同类型执行banner
     */
    private fun setBannerData(type: String, anyData: Any?) {
        /**
         * 同一时间只处理一个banner事件
         */
        synchronized(SocketClient) {
            // Locking on SocketClient lets only one banner event pass through here at a time.
            // Events are forwarded only while the socket is connected and authenticated.
            if (SocketClient.jInstance.isConnect && SocketClient.SOCKET_IS_CERTIFIED) {
                when (type) {
                    "teamBoardList" -> {//初始化看板返回
                        if (anyData == null) return
                        Log.e("SocketErr", "${SocketClient.jInstance.id}chat创建新的看板列表数据（自定义事件）")
                        // Each socket event type is turned into a Message with its own what code
                        // and carries the data to socketHeader on the main looper. Unknown types
                        // and null data are dropped.
                        Message.obtain(socketHeader, 1, anyData).sendToTarget()
                    }
                    "serviceOrderNotice" -> {//服务流程通知
                        if (anyData == null) return
                        Log.e("SocketErr", "${SocketClient.jInstance.id}chat服务单通知")
                        Message.obtain(socketHeader, 5, anyData).sendToTarget()
                    }
                    "newTeamBoard" -> {//新的看板数据
                        if (anyData == null) return
                        Log.e("SocketErr", "${SocketClient.jInstance.id}chat创建新的看板数据（自定义事件）")
                        Message.obtain(socketHeader, 2, anyData).sendToTarget()
                    }
                    "updateTeamBoard" -> {//更新的看板数据
                        if (anyData == null) return
                        Log.e("SocketErr", "${SocketClient.jInstance.id}chat更新看板数据（自定义事件）")
                        Message.obtain(socketHeader, 3, anyData).sendToTarget()
                    }
                    "removeTeamBoard" -> {//移除的数据
                        if (anyData == null) return
                        Log.e("SocketErr", "${SocketClient.jInstance.id}chat移除看板数据（自定义事件）")
                        Message.obtain(socketHeader, 4, anyData).sendToTarget()
                    }
                    else -> {}
                }
            }
        }

    }

    private fun setBannerClick() {
        // Two callbacks are attached. btnClick handles the room action buttons on a board, and
        // itemClick opens the activity a board refers to.
        bannerBoardAdapter?.setItemClickListener(object : ChatBannerBoardAdapter.OnItemClickListener {
            override fun btnClick(data: CustomEventData, action: String, position: Int) {
                /*JOIN ---> 进入房间
                NONE ---> 没有任何按钮
                LEAVE ---> 退出房间
                WATCH ---> 旁观，进入游戏
                START_UP -->  启动房间
                 * */
                when (action) {
                    "JOIN" -> {
                        Log.e("SocketErr", "${SocketClient.jInstance.id}点击了加入房间")
                        // Joining goes through getUserInfoData, which checks the user's balance
                        // before sending joinRoom.
                        getUserInfoData(action, data, null)
                    }
                    "NONE" -> {
                        Log.e("SocketErr", "${SocketClient.jInstance.id}NONE")
                    }
                    "LEAVE" -> {
                        Log.e("SocketErr", "${SocketClient.jInstance.id}点击了退出房间")
                        // Leaving a room sends exitRoom only while the socket is authenticated. A
                        // null room sends a null roomId.
                        if (SocketClient.SOCKET_IS_CERTIFIED) {
                            SocketClient.jInstance.send(
                                "exitRoom",
                                mapOf(
                                    "roomId" to data.room?.roomId,
                                )
                            )
                        }
                    }
                    "WATCH" -> {
                        Log.e("SocketErr", "${SocketClient.jInstance.id}点击了旁观游戏")
                        data.room?.let {
                            val userId = GlobalUser.account
                            val roomId = it.roomId
                            // Watching needs a room id and a non-blank url for the room's game.
                            // The query string then also carries roomId and is URL-encoded like
                            // the create path.
                            if (!roomId.isNullOrBlank()) {
                                // URL参数
                                val urlParameter = String.format(
                                    "userId=%s&teamId=%s&action=%s&roomId=%s",
                                    userId,
                                    session,
                                    "WATCH",
                                    it.roomId
                                )
                                val encodedParameter = URLEncoder.encode(urlParameter, "UTF-8") // URL编码
                                if (it.gameId != null && !GameUtils.get(it.gameId!!)?.url.isNullOrBlank()) {
                                    startActivity(
                                        Intent(this@ChatActivity, GameActivity::class.java).putExtra(
                                            "url",
                                            it.gameId?.let { gameId ->
                                                GameUtils.get(
                                                    gameId
                                                )
                                            }?.url
                                        )
                                            .putExtra(
                                                "url_parameter",
                                                encodedParameter
                                            ).putExtra("userId", userId)
                                            .putExtra("teamId", session)
                                            .putExtra("roomId", it.roomId)
                                    )
                                }
                            }
                        }
                    }
                    "START_UP" -> {
                        Log.e("SocketErr", "${SocketClient.jInstance.id}点击了启动房间")
                        // Starting a room first asks for audio permission.
                        // RoomStartPermissionCallBack receives the board data.
                        PermissionReqUtils.audioPermission(
                            this@ChatActivity,
                            RoomStartPermissionCallBack(data, this@ChatActivity)
                        )
                    }
                }
            }

            override fun itemClick(data: CustomEventData, dataType: String?, position: Int) {
                data.activity?.let {
                    // Only boards with a non-empty activityId and a non-zero type respond. Type 1
                    // opens the party page, 2 the group-buy page, 3 the notice page; any other
                    // value does nothing.
                    if (!it.activityId.isNullOrEmpty() && it.activityType != 0) {
                        when (it.activityType) {
                            1 -> {//派对
                                startActivity(
                                    Intent(
                                        this@ChatActivity,
                                        PartyInfoActivity::class.java
                                    ).putExtra("activityId", it.activityId)
                                )
                            }
                            2 -> {//团购
                                startActivity(
                                    Intent(
                                        this@ChatActivity,
                                        GroupBuyInfoActivity::class.java
                                    ).putExtra("activityId", it.activityId)
                                )
                            }
                            3 -> {//公告
                                startActivity(
                                    Intent(
                                        this@ChatActivity,
                                        NoticeInfoActivity::class.java
                                    ).putExtra("activityId", it.activityId)
                                )
                            }
                        }
                    }
                }
            }
        })
    }

    /**
     * 校验乐豆余额后加入房间/创建房间
     */
    fun getUserInfoData(action: String, customEventData: CustomEventData?, gameInfo: GameInfo?) {
        // Fetches the current user. A balance of zero or less shows a recharge dialog; otherwise
        // JOIN or CREATE goes ahead, but only while the socket is authenticated.
        UserTask.serviceUser(this@ChatActivity, object : BaseCallBack<Any, String> {
            override fun onSuccess(data: Any?) {
                if (null != data && data is UserBean) {
                    data.currency?.let {
                        // currency is converted with toInt, so 0 or any negative value leads to
                        // the recharge dialog. A null currency ends the callback without any
                        // message.
                        if (it.toInt() <= 0) {//乐豆不足
                            val td = CommonDialogTD(this@ChatActivity)
                            td.setTitle("乐豆余额不足，\n是否立即充值？")
                            td.setCancelTvColor(ContextCompat.getColor(td.context, R.color.FB7511))
                            td.addOnConfirmListener {
                                startActivity(
                                    Intent(this@ChatActivity, FunBeanRechargeActivity::class.java)
                                )
                            }
                            td.setCancelable(false)
                            td.show()
                            /*取消按钮*/
                            td.findViewById<Button>(R.id.btnCancel).text = "暂不充值"
                            // The button labels are set after show(). The dialog cannot be
                            // cancelled from outside its buttons.
                            td.findViewById<Button>(R.id.btnSubmit).text = "立即充值"
                            td.findViewById<TextView>(R.id.tvContent).visibility = View.GONE
                        } else {
                            if (SocketClient.SOCKET_IS_CERTIFIED) {
                                if (action == "JOIN") {
                                    //加入房间
                                    customEventData ?: return
                                    // JOIN needs the board data and sends joinRoom with its room
                                    // id, which may be null.
                                    SocketClient.jInstance.send(
                                        "joinRoom",
                                        mapOf(
                                            "roomId" to customEventData.room?.roomId,
                                        )
                                    )
                                } else if (action == "CREATE") {
                                    //创建房间
                                    gameInfo ?: return
                                    val userId = GlobalUser.account
                                    // CREATE builds the same encoded CREATE_ROOM query as the
                                    // what=6 branch. It needs a game url, an account and a
                                    // session.
                                    if (!gameInfo.url.isNullOrEmpty() && !userId.isNullOrEmpty() && !session.isNullOrEmpty()) {
                                        val url_parameter = String.format(
                                            "userId=%s&teamId=%s&action=%s",
                                            userId, session, "CREATE_ROOM"
                                        ) // URL参数
                                        val encodedParameter =
                                            URLEncoder.encode(url_parameter, "UTF-8") // URL编码
                                        startActivity(
                                            Intent(
                                                this@ChatActivity,
                                                GameActivity::class.java
                                            ).putExtra(
                                                "url",
                                                gameInfo.url
                                            )
                                                .putExtra("url_parameter", encodedParameter)
                                                .putExtra("userId", userId)
                                                .putExtra("teamId", session)
                                        )
                                    }
                                }
                            }
                        }
                    }

                } else {
                    // A result that is not a UserBean shows the same error toast as a failed
                    // request.
                    ToastUtils.showToast(getString(R.string.socks_error))
                }
            }

            override fun onFail(error: String?) {
                ToastUtils.showToast(getString(R.string.socks_error))
            }
        })
    }

    /**
     * 获取-国内服务的订单信息
     */
    private fun getServiceOrderDetail() {
        // Only group chats query orders. A pending socket notice for this group takes priority;
        // otherwise the intent's order id is used, and failing that the group id.
        if (sessionType == SessionTypeEnum.Team) {//是群聊才起作用
            if (serviceOrderData != null && serviceOrderData?.teamId == session) {
                //收到本群的服务流程通知，按通知里的订单号查询
                presenter?.serviceOrderDetail(serviceOrderData?.serviceOrderId, session)
                // The notice is cleared after use, so the next timer tick falls back to the intent
                // order id or the group id.
                serviceOrderData = null
            } else {
                //intent带有订单号时按订单号查询，否则只用群id查询
                if (!domesticServiceOrderId.isNullOrBlank()) {
                    // When an order id is known, the group id is passed as an empty string, and
                    // the reverse on the next line.
                    presenter?.serviceOrderDetail(domesticServiceOrderId, "")
                } else {
                    presenter?.serviceOrderDetail("", session)
                }
            }
        }
    }

    //定时获取,订单信息
    private fun timeServiceInfoTimer() {
        try {
            // Each call creates a new Timer. onPause runs cancelServiceInfoTimer before the next
            // onResume can start another.
            timeServiceInfoTimer = Timer()
            timeServiceInfoTimer?.schedule(object : TimerTask() {
                // TimerTask runs on the Timer's own thread, so the query is posted to the main thread.
                // With delay 0 and period 60000 ms, the first query goes out immediately and then once a minute.
                override fun run() {
                    runOnUiThread { getServiceOrderDetail() }
                }
            }, 0, SERVICE_ORDER_INFO_TIME)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    //关闭刷新
    private fun cancelServiceInfoTimer() {
        // Cancelling stops future runs of the query task, and the field is nulled so no stale
        // timer is kept.
        timeServiceInfoTimer?.cancel()
        timeServiceInfoTimer = null
    }

    override fun serviceOrderDetail(data: ServiceOrderDetail?) {
        // Service groups always hide the board banner and its menu icon, even when the order data
        // turns out empty.
        findViewById<ImageView>(R.id.ivDownMenu).visibility = View.GONE
        findViewById<Banner<Any, *>>(R.id.topBanner).visibility = View.GONE//顾客服务群不需要展示，运营位设置为gone
        // A null result, or an orderStatus or processingStatus of 0, leaves the service banner as
        // it was.
        if (data == null || data.orderStatus == 0 || data.processingStatus == 0) {
            return
        }
        /**
         * 服务中的逻辑
         * 1、未生效、待分配、待确认、待完成需要展示
         * 2、派单失败和已完成不需要展示
         */
        if (data.orderStatus < 300) {
            // Example: orderStatus 250 with processingStatus 10 hides the service banner and
            // resets the margin to 0. orderStatus 250 with another status, or any orderStatus of
            // 300 or more, shows it with a 190 dp margin.
            if (data.processingStatus == 10) {
                //状态刷新
                domesticServicesAdapter?.notifyDataSetChanged()
                findViewById<Banner<Any, *>>(R.id.serviceBanner).visibility = View.GONE
                chatContentMarginTop(0)
                return
            } else {
                findViewById<Banner<Any, *>>(R.id.serviceBanner).visibility = View.VISIBLE//顾客服务群需要展示
                /**
                 * 给topbanner底部空出一行
                 */
                chatContentMarginTop(190)
            }
        } else {
            findViewById<Banner<Any, *>>(R.id.serviceBanner).visibility = View.VISIBLE//顾客服务群需要展示
            /**
             * 给topbanner底部空出一行
             */
            chatContentMarginTop(190)
        }
        // Nullable numeric fields default to 0. The banner always holds exactly this one order.
        val dataM = DomesticServicesData(
            data.orderStatus,
            data.processingStatus,
            data.processingType ?: 0,
            data.serviceTypeFid ?: 0,
            data.serviceTypeFname,
            data.serviceTypeSid ?: 0,
            data.serviceTypeSname,
            data.serviceOrderId
        )
        //数据设置
        if (domesticServicesAdapter == null) {
            // The first order creates the adapter and sets up the banner. Later orders replace the
            // single list item and push it again with setDatas.
            val list: MutableList<DomesticServicesData> = mutableListOf()
            list.add(dataM)
            val domesticServicesAdapter = DomesticServicesAdapter(list)
            this@ChatActivity.domesticServicesAdapter = domesticServicesAdapter
            findViewById<Banner<Any, *>>(R.id.serviceBanner).addBannerLifecycleObserver(this@ChatActivity)//添加生命周期观察者
                .setAdapter(domesticServicesAdapter)
                .isAutoLoop(false)
                .setIndicator(CircleIndicator(this@ChatActivity))
                .setIndicatorMargins(
                    IndicatorConfig.Margins(
                        0,
                        0,
                        0,
                        BannerUtils.dp2px(8f)
                    )
                )
                .start()
        } else {
            val list = domesticServicesAdapter!!.data
            list?.clear()
            list?.add(dataM)
            findViewById<Banner<DomesticServicesData, *>>(R.id.serviceBanner).setDatas(list)
        }
        //item点击事件
        domesticServicesAdapter?.setItemClickListener(object : DomesticServicesAdapter.OnItemClickListener {
            // The click listener is attached again on every update. Below 300, only
            // processingStatus 20 responds, picking the screen by processingType 10, 20 or 30;
            // from 300 up, the details screen opens.
            override fun itemClick(data: DomesticServicesData?, position: Int) {
                if (data == null || data.orderStatus == 0) {
                    return
                }
                if (data.orderStatus < 300) {
                    if (data.processingStatus == 20) {
                        when (data.processingType) {
                            10 -> {
                                // The data is posted as a sticky event before the screen starts,
                                // so ApplicationClassActivity can still receive it after it
                                // subscribes.
                                getEventBus().postSticky(data)
                                startActivity(
                                    Intent(
                                        this@ChatActivity,
                                        ApplicationClassActivity::class.java
                                    )
                                )
                            }
                            20 -> {
                                startActivity(
                                    Intent(
                                        this@ChatActivity,
                                        ServiceOrderActivity::class.java
                                    ).putExtra("intent_service_id", data.serviceOrderId)
                                        .putExtra("service_order_type", 20)
                                )
                            }
                            30 -> {
                                startActivity(
                                    Intent(
                                        this@ChatActivity,
                                        ServiceOrderActivity::class.java
                                    ).putExtra("intent_service_id", data.serviceOrderId)
                                        .putExtra("service_order_type", 30)
                                )
                            }
                        }
                    }
                } else {
                    startActivity(
                        Intent(
                            this@ChatActivity,
                            ServiceOrderDetailsActivity::class.java
                        ).putExtra(
                            "intent_service_id",
                            data.serviceOrderId
                        )
                    )
                }
            }
        })
    }

    override fun onPause() {
        // The poll timer stops whenever the screen leaves the foreground. onResume restarts it for
        // service groups.
        super.onPause()
        //关闭刷新
        cancelServiceInfoTimer()
    }

    /**
     * 移除-banner条目
     */
    private fun removeBannerBoardItem(
        list: MutableList<CustomEventData>,
        position: Int,
        tbId: String
    ) {
        // Only the first matching tbId is removed. The loop breaks right after removeAt, so no
        // index past the shortened list is read.
        for (i in list.indices) {
            val data = list[i]
            if (data != null) {
                if (data.tbId == tbId) {
                    list.removeAt(i)
                    // Removing the last board hides the banner, its menu icon and the tap strip,
                    // resets isBannerShowAll and drops the list margin to 0.
                    if (list.size == 0) {//没数据了，隐藏
                        bannerBoardAdapter!!.notifyDataSetChanged()
                        findViewById<Banner<Any, *>>(R.id.topBanner).visibility = View.GONE
                        isBannerShowAll = false
                        findViewById<ImageView>(R.id.ivDownMenu).visibility = View.GONE
                        findViewById<Space>(R.id.bannerTop).visibility = View.GONE
                        chatContentMarginTop(0)
                    } else {//还有数据，根据position重新设置轮播
                        // Example: viewing real position 1 in a list of three and removing item 0
                        // starts at banner position 2, which is real index 1. That index now holds
                        // the former third item.
                        findViewById<Banner<Any, *>>(R.id.topBanner)?.setStartPosition(position + 1)
                        findViewById<Banner<CustomEventData, *>>(R.id.topBanner)?.setDatas(list)
                    }
                    break
                }
            }
        }


    }

    /**
     * 更新-banner条目
     */
    private fun updateBannerBoardItem(
        list: MutableList<CustomEventData>,
        customEventData: CustomEventData,
        bannerPosition: Int
    ) {
        // Replaces the first board with the same tbId and refreshes the adapter. An unmatched
        // update is ignored.
        for (i in list.indices) {
            val data = list[i]
            if (data != null && data.tbId == customEventData.tbId) {
                list[i] = customEventData
                bannerBoardAdapter!!.notifyDataSetChanged()
                // Stays on the page being viewed, using the same one-item offset as the other
                // banner calls.
                findViewById<Banner<Any, *>>(R.id.topBanner)?.setCurrentItem(bannerPosition + 1)
                return
            }
        }
    }

    /**
     * 要设置的高度，单位是dp，并加上actionBar的高度
     */
    private fun chatContentMarginTop(marginTop: Int) {
        // The dp value is converted to pixels and the action bar height is added. Example: 55 dp
        // at density 2 is 110 px; with a 112 px action bar the top margin is 222 px. 0 leaves just
        // the action bar height.
        val rlChatContentParams =
            findViewById<RelativeLayout>(R.id.rlChatContent).layoutParams as ConstraintLayout.LayoutParams
        rlChatContentParams.topMargin =
            ConvertUtils.dp2px(marginTop.toFloat()) + ChatAppUtils.getActionBarSize(this@ChatActivity)
        findViewById<RelativeLayout>(R.id.rlChatContent).layoutParams = rlChatContentParams
    }

    /**
     * 点击语音和视频弹出popupWindow
     */
    private fun voicePopupWindow() {
        // Both choices need camera, audio, storage and Bluetooth permissions. The callbacks
        // receive the popup so they can act on it after the permission result.
        val avPop = ChatBottomAVPop()
        avPop.setView(this)
            .audioClick {
                PermissionReqUtils.cameraOrAudioOrStorageOrBluetoothPermission(
                    this@ChatActivity,
                    AudioPermissionCallBack(avPop, this@ChatActivity)
                )
            }
            .videoClick {
                PermissionReqUtils.cameraOrAudioOrStorageOrBluetoothPermission(
                    this@ChatActivity,
                    VideoPermissionCallBack(avPop, this@ChatActivity)
                )
            }
    }

    override fun onDestroy() {
        // The flag is set by socketLeaveTeam, so leaving through the back button or
        // ChatFinishEvent does not send leaveTeam a second time here.
        if (!isSocketLeaveTeam) {//如果leaveTeam发送过了，就不需要在执行
            socketLeaveTeam()
        }
        super.onDestroy()
    }

    /**
     * socket离开群聊，移除监听并关闭页面
     */
    private fun socketLeaveTeam(): Boolean {
        // The flag is set first, before any socket work, so onDestroy skips the call whatever
        // happens below.
        isSocketLeaveTeam = true
        if (SocketClient.SOCKET_IS_CERTIFIED) {
            SocketClient.jInstance.send(
                "leaveTeam",
                mapOf("teamId" to session)
            )
        }
        // The same six listener instances registered in initSocketIO are removed, so no socket
        // event reaches this activity afterwards.
        SocketClient.jInstance
            .removeEventListener(
                "authSuccess",
                authSuccessListener
            )
            .removeEventListener("teamBoardList", teamBoardListListener)
            .removeEventListener("newTeamBoard", newTeamBoardListener)
            .removeEventListener("updateTeamBoard", updateTeamBoardListener)
            .removeEventListener("removeTeamBoard", removeTeamBoardListener)
            .removeEventListener("serviceOrderNotice", serviceOrderNoticeListener)
        // Drops any queued banner or game messages, including a pending what=6, so none runs after
        // leaving.
        socketHeader.removeCallbacksAndMessages(null)
        finish()
        // Always returns false, so callers that test the result carry on with their own flow.
        return false
    }

    /**
     * 录音弹窗显示时不处理返回键
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // While the recording popup is showing, back returns false without calling super, so the
        // screen stays open.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            val popWindow = ChatAudioUtils.instance?.getPopWindow()
            if (popWindow != null && popWindow.isShowing) {
                return false
            }
            //返回键
            if (socketLeaveTeam()) {
                return true
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * 屏幕点击事件
     */
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        // Every new touch anywhere on the screen posts SelectTextEvent("dismissAllPopDelayed")
        // before normal dispatch.
        if (ev?.action == MotionEvent.ACTION_DOWN) {
            getEventBus().post(SelectTextEvent("dismissAllPopDelayed"))
        }
        return super.dispatchTouchEvent(ev)
    }

    override fun keyBoardHide(height: Int) {
    }

    override fun needBackEvent(): Boolean {
        return false
    }

    override fun needBackIcon(): Boolean {
        return true
    }

}
