/*
 * Shows the hall screen for one game. It takes the game id and title from the launching intent,
 * asks the presenter for hall data on every resume, and redraws whenever a GameHallBean arrives
 * through notifyUI. initView compares the current time with the bean's startTime and endTime to
 * choose which public-game and fight panels to show, and may start a countdown. Its ticks feed
 * TimeViewController, and when it ends it asks again for hall info and messages. Game messages are
 * queued by id and shown one dialog at a time. Each join button checks the user's currency through
 * UserTask before opening the match or team screen, and all of them share one one-second tap
 * guard.
 */
package com.lorlara.chat.view.activity.game_lobby

import android.content.Intent
import android.text.Html
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.constraintlayout.widget.Group
import androidx.core.content.ContextCompat
import cn.gavinliu.android.lib.shapedimageview.ShapedImageView
import com.blankj.utilcode.util.ConvertUtils
import com.netease.nim.uikit.common.ui.widget.NoSpaceTextView
import com.lorlara.chat.R
import com.lorlara.chat.base.baseview.BaseHttpActivity
import com.lorlara.chat.base.callback.BaseCallBack
import com.lorlara.chat.base.callback.CountDownListener
import com.lorlara.chat.base.callback.SimpleCallBack
import com.lorlara.chat.common.utils.CountDownTimerUtils
import com.lorlara.chat.common.utils.ToastUtils
import com.lorlara.chat.common.utils.expand.formatDate
import com.lorlara.chat.common.utils.expand.goneHide
import com.lorlara.chat.common.utils.expand.hide
import com.lorlara.chat.common.utils.expand.setBackGroundByUri
import com.lorlara.chat.common.utils.expand.setTouchDelegate
import com.lorlara.chat.common.utils.expand.show
import com.lorlara.chat.common.utils.global.GlobalUser
import com.lorlara.chat.data.bean.game.game_hall.GameCountDownEvent
import com.lorlara.chat.data.bean.game.game_hall.GameHallBean
import com.lorlara.chat.data.bean.game.game_hall.GameMessage
import com.lorlara.chat.data.bean.team.team_update.TeamInviteBean
import com.lorlara.chat.data.bean.user.UserBean
import com.lorlara.chat.data.mvp.game.contact.GameHallContract
import com.lorlara.chat.data.mvp.game.present.GameHallPresentImpl
import com.lorlara.chat.view.activity.daily_task.view_controll.TimeViewController
import com.lorlara.chat.view.activity.game_lobby.match.GameLobbyMatchActivity
import com.lorlara.chat.view.activity.game_lobby.ranking.GameChallengeRankingActivity
import com.lorlara.chat.view.activity.game_lobby.rule_info.RuleInfoActivity
import com.lorlara.chat.view.activity.game_lobby.team_selected.GameLobbyTeamSelectedActivity
import com.lorlara.chat.view.activity.user_center.fun_bean.FunBeanRechargeActivity
import com.lorlara.chat.view.activity.user_info.UserTask
import com.lorlara.chat.view.dialog.CommonDialogTD
import com.lorlara.chat.view.dialog.RankDialog
import com.lorlara.chat.view.dialog.RankStatusDialog
import com.lorlara.chat.view.dialog.TeamInviteDialog
import java.io.Serializable
import me.everything.android.ui.overscroll.OverScrollDecoratorHelper

/**
 * The activity acts as its own click listener, countdown listener and presenter view. The
 * presenter talks back to it through setPresenter, notifyUI, showDialogs, showMsgTip and
 * joinTeamDialog.
 */
class GamesLobbyTypeActivity : BaseHttpActivity(), CountDownListener, View.OnClickListener,
    GameHallContract.IView {

    override fun getLayoutId(): Int? {
        return R.layout.activity_game_lobby_type
    }

    companion object {
        /**
         * rankType and the cacheGameKey entry hold these two values. In cacheGameKey, -1 means no
         * game is waiting to be started again.
         */
        const val RANK_PUBLIC = 17
        const val RANK_FIGHT = 18
        /**
         * This is the only key ever used in cacheGameKey.
         */
        const val GAME_TYPE_KEY = "game_type_key"
    }

    /**
     * Set in setViewBefore. When it is empty, initView leaves the layout's title text as it is,
     * and the launch intents pass on an empty title.
     */
    private var title: String = ""

    override fun setViewBefore() {
        super.setViewBefore()
        // A missing extra becomes "". So gameId is never null after this line, and an empty id is
        // still sent to the presenter and the next screens.
        title = intent.getStringExtra("title") ?: ""
        gameId = intent.getStringExtra("intent_game_id") ?: ""
    }

    /**
     * This is the only place the presenter field is assigned. Until it runs, every presenter?.
     * call in this class does nothing.
     */
    override fun setPresenter(presenter: GameHallContract.IPresent) {
        this.presenter = presenter
    }

    /**
     * Rebuilds the whole panel state from bean. It runs again on every notifyUI, so each step
     * below starts from a reset. When bean is null, only the title is set and any running
     * countdown is cancelled.
     */
    override fun initView() {
        if (title.isNotEmpty()) {
            findViewById<TextView>(R.id.tvTitle).text = title
        }
        // Cancelling first stops a countdown from an earlier redraw from running next to the new
        // one, which would double the onTick and onTimeFinish calls.
        countDownTimer?.cancel()
        bean?.let {
            // The invite dialog shows only when the bean carries text and GlobalUser has no click
            // stored for this gameId. A null gameId throws at the !! here.
            if (!it.text.isNullOrEmpty() && !GlobalUser.gameDialogAlreadyClick(it.gameId!!)) {
                TeamInviteDialog(this).apply {
                    setContent(it.text)
                    // Only cancel stores the click. After a confirm, a later redraw with the same
                    // text can show the dialog again.
                    addOnCancelListener { _ ->
                        GlobalUser.setGameDialogClick(it.gameId)
                    }
                    addOnConfirmListener { _ ->
                        presenter?.gameTeamInvite(it.userId!!, it.gameId, it.teamId)
                    }
                    // Dismiss fires after either button, so in this branch the message fetch waits
                    // until the invite dialog closes. The else branch fetches at once.
                    setOnDismissListener { _ ->
                        presenter?.gameHallMessage(it.gameId)
                    }
                }.show()
            } else {
                presenter?.gameHallMessage(it.gameId)
            }
            // Hide every phase panel first. Exactly one of the branches below then shows the
            // panels for the current phase.
            findViewById<Group>(R.id.gpPublicGameOne).goneHide()
            findViewById<Group>(R.id.gpPublicGameTwo).goneHide()
            findViewById<Group>(R.id.gpPublicGameThree).goneHide()
            findViewById<LinearLayout>(R.id.lnFightOne).goneHide()
            findViewById<LinearLayout>(R.id.lnFightTwo).goneHide()
            findViewById<LinearLayout>(R.id.lnFightThree).goneHide()
            findViewById<LinearLayout>(R.id.lnFightFour).goneHide()
            // The fight join button stays hidden and disabled except in one case: inside the
            // start–end window with both isPlaying and isCanPlay non-zero.
            findViewById<TextView>(R.id.tvFightJoin).hide()
            findViewById<TextView>(R.id.tvFightJoin).isEnabled = false
            findViewById<ShapedImageView>(R.id.ivHeader).setBackGroundByUri(it.headerUrl!!,
                R.drawable.ic_user_default_bg)
            findViewById<NoSpaceTextView>(R.id.tvName).text = it.nickname ?: "未设置昵称"
            // Example: totalScore 120 becomes the HTML text 总得分：<font color="#FD7B36">120</font>,
            // and Html.fromHtml renders 120 in orange. A null score shows 0.
            val score = String.format("<font color=\"#FD7B36\">%s</font>", it.totalScore ?: 0)
            findViewById<NoSpaceTextView>(R.id.tvScore).text =
                Html.fromHtml("总得分：${score}")
            // Any other gameLevelId leaves ivRank showing whatever image it had before.
            when (it.gameLevelId) {
                10 -> {
                    findViewById<ImageView>(R.id.ivRank).setImageResource(R.drawable.ic_rank_one_bg)
                }
                20 -> {
                    findViewById<ImageView>(R.id.ivRank).setImageResource(R.drawable.ic_rank_two_bg)
                }
                30 -> {
                    findViewById<ImageView>(R.id.ivRank).setImageResource(R.drawable.ic_rank_three_bg)
                }
                40 -> {
                    findViewById<ImageView>(R.id.ivRank).setImageResource(R.drawable.ic_rank_four_bg)
                }
            }

            // Before the start phase. If startTime or endTime is null, the !! on these comparisons
            // throws.
            if (System.currentTimeMillis() < it.startTime!!) {
                // A non-zero isCanPlay shows the first public panel, today's score, the daily
                // start time, and a countdown to the start.
                if (it.isCanPlay != 0) {
                    findViewById<Group>(R.id.gpPublicGameOne).show()
                    //更新点击区域
                    findViewById<TextView>(R.id.tvJoinPGOne).setTouchDelegate(ConvertUtils.dp2px(35f))
                    val score = String.format("<font color=\"#8F000C\">%s</font>",
                        "${it.massScore ?: 0}分")
                    findViewById<NoSpaceTextView>(R.id.tvScoreOne).text =
                        Html.fromHtml("今日得分：${score}")
                    findViewById<LinearLayout>(R.id.lnFightTwo).show()
                    findViewById<NoSpaceTextView>(R.id.tvFightTimeTwo).text =
                        "每日${it.startTime!!.formatDate("HH:mm")}开赛"
                    // The difference is recomputed here. If startTime has been reached since the
                    // check above, no timer is created.
                    if (it.startTime!! - System.currentTimeMillis() > 0) {
                        // Example: a startTime of 20:00:00 checked at 19:30:00 gives 1,800,000 ms.
                        // The timer ticks every 1000 ms, and onTimeFinish then reloads the hall so
                        // the next phase is drawn.
                        countDownTimer = CountDownTimerUtils(it.startTime!! - System.currentTimeMillis(),
                            1000).apply {
                            setListener(this@GamesLobbyTypeActivity)
                            start()
                        }
                    }
                } else {
                    // With isCanPlay at 0 before the start, the screen shows today's score and the
                    // score still missing. lnFightOne explains that reaching arenaNeedScore earns
                    // the fight entry.
                    findViewById<Group>(R.id.gpPublicGameTwo).show()
                    //更新点击区域
                    findViewById<TextView>(R.id.tvJoinPGTwo).setTouchDelegate(ConvertUtils.dp2px(35f))

                    // Example: massScore 40 and scoreLack 60 render 40分 and 60分 in dark red. Null
                    // values show 0.
                    val score = String.format("<font color=\"#8F000C\">%s</font>",
                        "${it.massScore ?: 0}分")
                    val style = "今日得分：${score}"
                    val score1 = String.format("<font color=\"#8F000C\">%s</font>",
                        "${it.scoreLack ?: 0}分")
                    val style1 = "还差：${score1}"
                    findViewById<NoSpaceTextView>(R.id.tvScoreTwo).text = Html.fromHtml(style)
                    findViewById<NoSpaceTextView>(R.id.tvScoreGapTwo).text = Html.fromHtml(style1)
                    findViewById<LinearLayout>(R.id.lnFightOne).show()
                    findViewById<NoSpaceTextView>(R.id.tvFightTimeDes).text =
                        "每日${it.startTime!!.formatDate("HH:mm")}开赛\n今日得分到达${it.arenaNeedScore ?: 0}分\n获得擂台赛资格"
                }
            } else if (System.currentTimeMillis() >= it.startTime!! && System.currentTimeMillis() < it.endTime!!) {
                // Inside the start–end window, a zero isPlaying leaves every phase panel hidden,
                // and only the header data stays visible.
                if (it.isPlaying != 0) {
                    findViewById<Group>(R.id.gpPublicGameThree).show()
                    //更新点击区域
                    findViewById<TextView>(R.id.tvJoinPGThree).setTouchDelegate(ConvertUtils.dp2px(
                        35f))
                    findViewById<NoSpaceTextView>(R.id.tvScoreThree).text =
                        "${it.massScore ?: 0}分"
                    // A non-zero isCanPlay shows the arena score and enables fight join. Otherwise
                    // lnFightThree is shown instead.
                    if (it.isCanPlay != 0) {
                        findViewById<LinearLayout>(R.id.lnFightFour).show()
                        findViewById<NoSpaceTextView>(R.id.tvFightRankScore).text =
                            "${it.arenaScore ?: 0}分"
                        findViewById<TextView>(R.id.tvFightJoin).show()
                        findViewById<TextView>(R.id.tvFightJoin).isEnabled = true
                    } else {
                        findViewById<LinearLayout>(R.id.lnFightThree).show()
                    }
                }
            } else if (System.currentTimeMillis() >= it.endTime!!) {
                // After endTime the score panel is shown without checking isPlaying. The fight
                // join button stays hidden even when isCanPlay is non-zero.
                findViewById<Group>(R.id.gpPublicGameThree).show()
                //更新点击区域
                findViewById<TextView>(R.id.tvJoinPGThree).setTouchDelegate(ConvertUtils.dp2px(
                    35f))
                findViewById<NoSpaceTextView>(R.id.tvScoreThree).text =
                    "${it.massScore ?: 0}分"
                if (it.isCanPlay != 0) {
                    findViewById<LinearLayout>(R.id.lnFightFour).show()
                    findViewById<NoSpaceTextView>(R.id.tvFightRankScore).text =
                        "${it.arenaScore ?: 0}分"
                    findViewById<TextView>(R.id.tvFightJoin).hide()
                    findViewById<TextView>(R.id.tvFightJoin).isEnabled = false
                } else {
                    findViewById<LinearLayout>(R.id.lnFightThree).show()
                }
            }
        }
    }

    private fun showFightPublicGame() {
        val set = ConstraintSet().apply {
            clone(findViewById<ConstraintLayout>(R.id.clContainer))
            connect(2131362660, ConstraintSet.LEFT, 2131362123, ConstraintSet.LEFT)
            connect(2131362707, ConstraintSet.RIGHT, 2131362123, ConstraintSet.RIGHT)
            applyTo(findViewById<ConstraintLayout>(R.id.clContainer))
        }
        findViewById<View>(R.id.clFightGroup).show()
        findViewById<TextView>(R.id.tvFightRule).show()
        findViewById<View>(R.id.clPublicGroup).show()
        findViewById<TextView>(R.id.tvPublicRule).show()
    }

    private fun hideFightPublicGame() {
        findViewById<View>(R.id.clFightGroup).goneHide()
        findViewById<TextView>(R.id.tvFightRule).goneHide()
        findViewById<View>(R.id.clPublicGroup).goneHide()
        findViewById<TextView>(R.id.tvPublicRule).goneHide()
        val set = ConstraintSet().apply {
            clone(findViewById<ConstraintLayout>(R.id.clContainer))
            connect(2131362660, ConstraintSet.LEFT, R.id.clTogetherGroup, ConstraintSet.LEFT)
            connect(2131362707, ConstraintSet.RIGHT, R.id.clTogetherGroup, ConstraintSet.RIGHT)
            applyTo(findViewById<ConstraintLayout>(R.id.clContainer))
        }
    }

    /**
     * The presenter created here is not stored by this method. It is given the activity's
     * lifecycle, and the field is filled only through setPresenter.
     */
    override fun initDate() {
        val presenter = GameHallPresentImpl(this, this)
        presenter.lifecycle = lifecycle
        OverScrollDecoratorHelper.setUpOverScroll(findViewById<ScrollView>(R.id.scrollView))
        // The time view is bound here, so that onTick has a view to write the remaining time into.
        timeController.bindView(findViewById<LinearLayout>(R.id.lnTime))
        findViewById<NoSpaceTextView>(R.id.tvRankTop).setOnClickListener(this)
        findViewById<TextView>(R.id.tvPublicRule).setOnClickListener(this)
        findViewById<TextView>(R.id.tvFightRule).setOnClickListener(this)
        findViewById<TextView>(R.id.tvTeamUp).setOnClickListener(this)
        findViewById<TextView>(R.id.tvJoinPGOne).setOnClickListener(this)
        findViewById<TextView>(R.id.tvJoinPGTwo).setOnClickListener(this)
        findViewById<TextView>(R.id.tvJoinPGThree).setOnClickListener(this)
        findViewById<TextView>(R.id.tvFightJoin).setOnClickListener(this)
        findViewById<TextView>(R.id.tvTeamUp).setTouchDelegate(ConvertUtils.dp2px(35f))
        findViewById<TextView>(R.id.tvFightJoin).setTouchDelegate(ConvertUtils.dp2px(35f))
    }

    /**
     * Stays null until setPresenter runs.
     */
    private var presenter: GameHallContract.IPresent? = null
    /**
     * The latest hall data from notifyUI. It is also read by the click handlers and by
     * refreshGameCountDown.
     */
    private var bean: GameHallBean? = null
    private var gameId: String? = null
    /**
     * At most one timer is meant to be live. initView and onDestroy cancel it, and so does the
     * tick callback when it fails.
     */
    private var countDownTimer: CountDownTimerUtils? = null
    /**
     * The time of the last screen launch. It is shared by the team-up, fight and public paths. Its
     * starting value of 0 lets the first tap always pass.
     */
    private var gameClickTime = 0L
    /**
     * Set by the last join tap. onMessageEvent reads it to decide which game to start again.
     */
    private var rankType: Int = RANK_PUBLIC
    private val timeController: TimeViewController = TimeViewController()


    /**
     * Each resume asks for fresh hall info, then replays any start request cached by
     * onMessageEvent. Exceptions from that replay are printed and swallowed, so the resume still
     * completes.
     */
    override fun onResume() {
        super.onResume()
        presenter?.gameHallInfo(gameId)
        try {
            refreshGameCountDown()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 记录返回页面时需要重新发起的比赛类型
     */
    private val cacheGameKey = mutableMapOf<String, Int>(GAME_TYPE_KEY to -1)
    /**
     * Starts again the game type that a GameCountDownEvent cached, at most once per event.
     */
    private fun refreshGameCountDown() {
        // Example: the user taps fight join, so rankType is 18. A GameCountDownEvent then caches
        // 18. On the next resume, if now is inside the window and isPlaying is 1,
        // readyStartFightGame runs and the key goes back to -1.
        if (cacheGameKey[GAME_TYPE_KEY] != -1) {
            when (cacheGameKey[GAME_TYPE_KEY]) {
                RANK_PUBLIC -> {
                    readyStartPublicGame()
                }
                RANK_FIGHT -> {
                    try {
                        bean?.let {
                            // This check uses the bean kept from the last notifyUI, not the hall
                            // info just requested in onResume. A null startTime or endTime throws,
                            // and the empty catch absorbs it.
                            if (System.currentTimeMillis() >= it.startTime!! && System.currentTimeMillis() < it.endTime!!) {
                                if (it.isPlaying == 1) {
                                    readyStartFightGame()
                                }
                            }
                        }
                    } catch (e: Exception) {
                    }
                }
                else -> {}
            }
            // The key is reset whether or not a game was started, so a stale event cannot trigger
            // another launch on a later resume.
            cacheGameKey[GAME_TYPE_KEY] = -1
        }
    }

    /**
     * Stores the new data before redrawing, because initView reads only the bean field.
     */
    override fun notifyUI(gameHallBean: GameHallBean) {
        bean = gameHallBean
        initView()
    }

    /**
     * A queue of game messages waiting for a dialog. The head entry is the one currently shown,
     * and it is removed only when its dialog is dismissed.
     */
    private val msgList = mutableListOf<GameMessage>()
    /**
     * True while a queued message has a dialog open. It stops loopOpenDialog from stacking
     * dialogs.
     */
    private var msgDialogShowing = false
    /**
     * Adds messages to the queue, skipping any whose userGameMessageId is already queued. A null
     * list adds nothing, but the queue is still checked.
     */
    override fun showDialogs(dialogListType: List<GameMessage>?) {
        dialogListType?.forEach { msg ->
            var unRead = false
            // unRead becomes true when an entry with the same id is already queued. Example:
            // queued ids A and B plus incoming ids B and C add only C.
            for (tmp in msgList) {
                if (tmp.userGameMessageId == msg.userGameMessageId) {
                    unRead = true
                }
            }
            if (!unRead) {
                msgList.add(msg)
            }
        }
        loopOpenDialog()
    }

    override fun showMsgTip(msg: String?) {
        ToastUtils.showToast(msg)
    }

    /**
     * Picks the dialog for each messageType from 10 to 50, and every dialog's dismiss moves the
     * queue on. Any other type opens nothing, so msgDialogShowing stays true and later messages
     * wait.
     */
    private fun showDialogByType(msgType: Int, msgCon: String, gameMsgId: String) {
        when (msgType) {
            10 -> {
                RankDialog(this@GamesLobbyTypeActivity).apply {
                    setContent(msgCon)
                    setLevelBgTopMargin(16f)
                    setRankLevelBg(R.drawable.ic_can_rank)
                    setOnDismissListener {
                        removeUnReadMsg(gameMsgId)
                        loopOpenDialog()
                    }
                    show()
                }
            }
            20 -> {
                RankStatusDialog(this@GamesLobbyTypeActivity).apply {
                    setOnDismissListener {
                        removeUnReadMsg(gameMsgId)
                        loopOpenDialog()
                    }
                    setContent(msgCon)
                    show()
                }
            }
            30 -> {
                RankStatusDialog(this@GamesLobbyTypeActivity, false).apply {
                    setOnDismissListener {
                        removeUnReadMsg(gameMsgId)
                        loopOpenDialog()
                    }
                    setContent(msgCon)
                    show()
                }
            }
            40 -> {
                RankDialog(this@GamesLobbyTypeActivity).apply {
                    setContent(msgCon)
                    setRankLevelBg(R.drawable.ic_rank_success)
                    setOnDismissListener {
                        removeUnReadMsg(gameMsgId)
                        loopOpenDialog()
                    }
                    show()
                }
            }
            50 -> {
                RankDialog(this@GamesLobbyTypeActivity).apply {
                    setContent(msgCon)
                    setRankLevelBg(R.drawable.ic_rank_fail)
                    setOnDismissListener {
                        removeUnReadMsg(gameMsgId)
                        loopOpenDialog()
                    }
                    show()
                }
            }
        }
    }

    /**
     * Shows the head of the queue if no message dialog is open. The head needs non-null
     * messageType, content and userGameMessageId, or the !! throws.
     */
    private fun loopOpenDialog() {
        if (msgList.isNotEmpty() && !msgDialogShowing) {
            msgDialogShowing = true
            val msgType = msgList[0].messageType!!
            val msgCon = msgList[0].content!!
            val msgKey = msgList[0].userGameMessageId!!
            showDialogByType(msgType, msgCon, msgKey)
        }
    }

    /**
     * Clears the showing flag and drops every queued entry with this id. The dismiss listeners
     * then call loopOpenDialog for the next one.
     */
    private fun removeUnReadMsg(gameMsgId: String) {
        msgDialogShowing = false
        try {
            msgList.removeIf {
                it.userGameMessageId == gameMsgId
            }
        } catch (e: Error) {
            // If removeIf throws an Error, this iterator loop does the same removal.
            val iterator = msgList.iterator()
            while (iterator.hasNext()) {
                if (iterator.next().userGameMessageId == gameMsgId) {
                    iterator.remove()
                }
            }
        }
    }

    /**
     * A GameCountDownEvent only records which game type to start. The actual start waits for
     * refreshGameCountDown on the next onResume.
     */
    override fun onMessageEvent(event: Any?) {
        super.onMessageEvent(event)
        if (event is GameCountDownEvent) {
            when (rankType) {
                RANK_PUBLIC -> cacheGameKey[GAME_TYPE_KEY] = RANK_PUBLIC
                RANK_FIGHT -> cacheGameKey[GAME_TYPE_KEY] = RANK_FIGHT
            }
        }
    }

    /**
     * When the countdown reaches zero, the hall info and messages are requested again, so the next
     * notifyUI redraws the next phase.
     */
    override fun onTimeFinish() {
        presenter?.gameHallInfo(gameId)
        presenter?.gameHallMessage(gameId)
    }

    /**
     * Passes the remaining milliseconds to the time view. If that callback fails, simpleCallBack
     * cancels the timer.
     */
    override fun onTick(millisUntilFinished: Long) {
        timeController.countTimeByDay(millisUntilFinished, simpleCallBack)
    }

    private val simpleCallBack = object : SimpleCallBack<Any, Any>() {
        override fun onFail(error: Any?) {
            super.onFail(error)
            countDownTimer?.cancel()
        }
    }

    /**
     * The when branches compare the clicked view with freshly looked-up views, so each branch
     * matches only that exact widget.
     */
    override fun onClick(view: View?) {
        when (view) {
            findViewById<NoSpaceTextView>(R.id.tvRankTop) -> {
                startActivity(Intent(this@GamesLobbyTypeActivity,
                    GameChallengeRankingActivity::class.java).putExtra("game_challenge_ranking_game_id",
                    gameId)
                    .putExtra("game_arena_end_time", bean?.endTime))
            }

            findViewById<TextView>(R.id.tvPublicRule) -> {
                startActivity(Intent(this, RuleInfoActivity::class.java).putExtra("title",
                    "比赛细则").putExtra("intent_content",
                    bean?.extraData?.popular?.introduce))
            }

            //入圈
            findViewById<TextView>(R.id.tvJoinPGOne) -> {
                rankType = RANK_PUBLIC
                readyStartPublicGame()
            }

            findViewById<TextView>(R.id.tvJoinPGTwo) -> {
                rankType = RANK_PUBLIC
                readyStartPublicGame()
            }

            findViewById<TextView>(R.id.tvJoinPGThree) -> {
                rankType = RANK_PUBLIC
                readyStartPublicGame()
            }

            findViewById<TextView>(R.id.tvFightJoin) -> {
                rankType = RANK_FIGHT
                readyStartFightGame()
            }

            findViewById<TextView>(R.id.tvFightRule) -> {
                startActivity(Intent(this, RuleInfoActivity::class.java).putExtra("title",
                    "擂台规则").putExtra("intent_content", bean?.extraData?.arena?.introduce))
            }

            //组队入圈
            findViewById<TextView>(R.id.tvTeamUp) -> {
                // Fetches the current user first. A null currency returns silently, and a currency
                // of zero or less opens the recharge prompt instead of the team screen.
                UserTask.serviceUser(this,
                    object : BaseCallBack<Any, String> {
                        override fun onSuccess(user: Any?) {
                            if (user is UserBean) {
                                if (user.currency == null) {
                                    return
                                }
                                if (user.currency?.toInt()!! <= 0) {
                                    noBalanceDialog()
                                    return
                                }
                                /***防止重复点击**/
                                if (System.currentTimeMillis() - gameClickTime <= 1000L) {
                                    return
                                }
                                // Example: a tap at 10,000 ms stores 10,000. A tap at 10,800 ms
                                // differs by 800, which is at most 1000, so it is ignored. A tap
                                // at 11,001 ms passes.
                                gameClickTime = System.currentTimeMillis()
                                startActivity(Intent(this@GamesLobbyTypeActivity,
                                    GameLobbyTeamSelectedActivity::class.java).putExtra("intent_game_id",
                                    gameId)
                                    .putExtra("title", title)
                                    .putExtra("key_game_hall_start_page", true)
                                )
                            } else {
                                ToastUtils.showToast(getString(R.string.socks_error))
                            }
                        }

                        override fun onFail(error: String?) {
                            ToastUtils.showToast(getString(R.string.socks_error))
                        }
                    })
            }
        }
    }

    /**
     * Runs the same currency and one-second checks as team-up, then opens the match screen for the
     * fight game. Here the competition type is 30, and the endTime is passed along.
     */
    private fun readyStartFightGame() {
        UserTask.serviceUser(this, object : BaseCallBack<Any, String> {
            override fun onSuccess(user: Any?) {
                if (user is UserBean) {
                    if (user.currency == null) {
                        return
                    }
                    if (user.currency?.toInt()!! <= 0) {
                        noBalanceDialog()
                        return
                    }
                    /***防止重复点击**/
                    if (System.currentTimeMillis() - gameClickTime <= 1000L) {
                        return
                    }
                    gameClickTime = System.currentTimeMillis()
                    startActivity(Intent(this@GamesLobbyTypeActivity,
                        GameLobbyMatchActivity::class.java).putExtra("intent_game_id",
                        gameId).putExtra("title", title)
                        .putExtra("key_game_icon", intent.getStringExtra("key_game_icon"))
                        .putExtra("key_game_competition_type", 30)
                        .putExtra("key_game_hall_start_page", true)
                        .putExtra("key_game_competition_end_time", bean?.endTime)
                        .putExtra("key_game_hall_info",
                            if (bean?.extraData?.arena?.playRule.isNullOrEmpty()) null else bean?.extraData?.arena?.playRule as Serializable))
                } else {
                    ToastUtils.showToast(getString(R.string.socks_error))
                }
            }

            override fun onFail(error: String?) {
                ToastUtils.showToast(getString(R.string.socks_error))
            }
        })
    }

    /**
     * Runs the same checks as the fight path but starts the public game. Here the competition type
     * is 20, the popular play rule is passed, and no end time is sent.
     */
    private fun readyStartPublicGame() {
        UserTask.serviceUser(this, object : BaseCallBack<Any, String> {
            override fun onSuccess(user: Any?) {
                if (user is UserBean) {
                    if (user.currency == null) {
                        return
                    }
                    if (user.currency?.toInt()!! <= 0) {
                        noBalanceDialog()
                        return
                    }
                    /***防止重复点击**/
                    if (System.currentTimeMillis() - gameClickTime <= 1000L) {
                        return
                    }
                    gameClickTime = System.currentTimeMillis()
                    startActivity(Intent(this@GamesLobbyTypeActivity,
                        GameLobbyMatchActivity::class.java).putExtra("intent_game_id",
                        gameId).putExtra("title", title)
                        .putExtra("key_game_icon", intent.getStringExtra("key_game_icon"))
                        .putExtra("key_game_competition_type", 20)
                        .putExtra("key_game_hall_start_page", true)
                        .putExtra("key_game_hall_info",
                            if (bean?.extraData?.popular?.playRule.isNullOrEmpty()) null else bean?.extraData?.popular?.playRule as Serializable))
                } else {
                    ToastUtils.showToast(getString(R.string.socks_error))
                }
            }

            override fun onFail(error: String?) {
                ToastUtils.showToast(getString(R.string.socks_error))
            }
        })
    }

    /**
     * Asks the user to recharge when the currency check fails. Confirm opens
     * FunBeanRechargeActivity.
     */
    private fun noBalanceDialog() {
        //您的乐豆不足
        CommonDialogTD(this).apply {
            setTitle("乐豆余额不足，\n是否立即充值？")
            setCancelTvColor(ContextCompat.getColor(context, R.color.FB7511))
            addOnConfirmListener {
                startActivity(Intent(this@GamesLobbyTypeActivity, FunBeanRechargeActivity::class.java))
            }
            // Not cancelable, so the dialog closes only through its buttons. The button labels and
            // the hidden content view are set after show().
            setCancelable(false)
            show()
            findViewById<Button>(R.id.btnCancel).text = "暂不充值"
            findViewById<Button>(R.id.btnSubmit).text = "立即充值"
            findViewById<TextView>(R.id.tvContent).visibility = View.GONE
        }
    }

    /**
     * A TeamInviteBean becomes a toast chosen by joinStatus: 0 uses the string resource, 1 names
     * the joined team, and anything else reports failure. A String is shown as it is, and any
     * other type is ignored.
     */
    override fun joinTeamDialog(data: Any?) {
        if (data is TeamInviteBean) {
            val contentStr = when (data.joinStatus) {
                0 -> {
                    getString(R.string.team_invite_content)
                }
                1 -> {
                    "已成功加入“" + data.teamName + "”"
                }
                else -> {
                    "入圈失败！"
                }
            }
            ToastUtils.showToast(contentStr)
        } else if (data is String) {
            ToastUtils.showToast(data)
        }
    }

    override fun needBackIcon(): Boolean {
        return true
    }

    /**
     * Stops the countdown so it cannot call onTick or onTimeFinish after the screen is gone. It
     * also releases the time view binding.
     */
    override fun onDestroy() {
        super.onDestroy()
        countDownTimer?.cancel()
        timeController.release()
    }

    override fun setTitle(): String {
        return ""
    }

    override fun statusBarColor(): Int {
        return R.color.main_bg
    }
}
