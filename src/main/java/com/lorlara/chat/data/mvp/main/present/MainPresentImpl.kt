/*
 * Runs the main screen's background work for a MainActivity that it holds weakly and that
 * exchanges data through MainModelImpl. It subscribes NIM SDK observers and turns their callbacks
 * into EventBus posts, or into a forced return to LoginActivity when the login is lost. The inner
 * LifeController, driven by the activity lifecycle, registers this object for app
 * foreground/background callbacks and checks the clipboard for a team invite code on each resume.
 * On destroy it stops the step timer and unregisters everything. Step counting keeps a cached
 * baseline through setStepTime/getStepWalk and reports increments through StepSensorReport, from
 * sensor events and from a five-minute timer.
 */
package com.lorlara.chat.data.mvp.main.present

import android.app.Activity
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.os.Build
import android.util.Log
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.ClipboardUtils
import com.blankj.utilcode.util.Utils
import com.netease.nimlib.sdk.Observer
import com.netease.nimlib.sdk.StatusCode
import com.netease.nimlib.sdk.friend.model.AddFriendNotify
import com.netease.nimlib.sdk.friend.model.FriendChangedNotify
import com.netease.nimlib.sdk.msg.constant.SystemMessageType
import com.netease.nimlib.sdk.msg.model.RecentContact
import com.netease.nimlib.sdk.msg.model.RevokeMsgNotification
import com.netease.nimlib.sdk.msg.model.SystemMessage
import com.netease.nimlib.sdk.team.model.Team
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo
import com.lorlara.chat.ChatApp
import com.lorlara.chat.R
import com.lorlara.chat.base.callback.BaseCallBack
import com.lorlara.chat.base.callback.SimpleCallBack
import com.lorlara.chat.common.utils.ToastUtils
import com.lorlara.chat.common.utils.global.GlobalUser
import com.lorlara.chat.common.utils.manager.StepSensorManger
import com.lorlara.chat.common.utils.sensor.StepSensorReport
import com.lorlara.chat.common.utils.sensor.getStepWalk
import com.lorlara.chat.common.utils.sensor.setStepTime
import com.lorlara.chat.data.bean.LoginToastEvent
import com.lorlara.chat.data.bean.chat.MessageEvent
import com.lorlara.chat.data.bean.contact_response.FriendApplyEvent
import com.lorlara.chat.data.bean.friends.FriendChangedEvent
import com.lorlara.chat.data.bean.main.InviteCodeInfo
import com.lorlara.chat.data.bean.main.InviteTeamBean
import com.lorlara.chat.data.bean.main.event.BackGroupTime
import com.lorlara.chat.data.bean.new_friend.ContactResponseEntity
import com.lorlara.chat.data.bean.user.UserEvent
import com.lorlara.chat.data.chat.getTotalUnreadCount
import com.lorlara.chat.data.chat.observeFriendChangedNotify
import com.lorlara.chat.data.chat.observeReceiveSystemMsg
import com.lorlara.chat.data.chat.observeRecentContact
import com.lorlara.chat.data.chat.observeRevokeMsg
import com.lorlara.chat.data.chat.observeUserInfoUpdate
import com.lorlara.chat.data.chat.onlineStatusListen
import com.lorlara.chat.data.mvp.main.contact.MainContact
import com.lorlara.chat.data.mvp.main.model.MainModelImpl
import com.lorlara.chat.data.task.LogoutTask
import com.lorlara.chat.view.activity.chat.ChatActivity
import com.lorlara.chat.view.activity.login.LoginActivity
import com.lorlara.chat.view.activity.main.MainActivity
import com.lorlara.chat.view.dialog.PromptDialog
import com.lorlara.qiqilebadger.BadgerManger
import com.lorlara.qiqilebadger.RomUtils
import com.umeng.analytics.MobclickAgent
import java.lang.ref.WeakReference
import java.util.Timer
import java.util.TimerTask
import java.util.regex.Pattern
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus

/**
 * The constructor argument must be a MainActivity, since the cast in init throws otherwise. The
 * class is also the app status listener that LifeController registers and unregisters.
 */
class MainPresentImpl(context: Activity) : MainContact.IPresent,
    Utils.OnAppStatusChangedListener {

    private val model = MainModelImpl()
    /**
     * Holding the activity weakly lets it be collected independently of this presenter, so every
     * UI call goes through mainActivity() and does nothing when that returns null.
     */
    private var mainActivityWR: WeakReference<MainActivity>? = null
    private val lifeController = LifeController()
    /**
     * Set only by bindLifeCycle and stays null until then, which isAlive treats as alive.
     */
    private var lifecycle: Lifecycle? = null

    /**
     * The observers live in fields so that onDestroy can pass the same instances with false to
     * unregister what registerNimListener registered with true.
     */
    private var statusObserver: Observer<StatusCode>? = null
    private var systemMessageObserver: Observer<SystemMessage>? = null
    private var recentContactObserver: Observer<List<RecentContact>>? = null
    private var userInfoObserver: Observer<List<NimUserInfo>>? = null
    private var friendChangedNotifyObserver: Observer<FriendChangedNotify>? = null
    private var revokeMessageObserver: Observer<RevokeMsgNotification>? = null

    /**
     * 绑定页面并设置网络状态回调
     */
    init {
        // The activity gets this presenter before the model is handed the activity for network
        // status callbacks.
        mainActivityWR = WeakReference(context as MainActivity?)
        this.mainActivityWR?.get()?.let { it.setPresenter(this) }
        this.model.setNetStatus(mainActivity())
    }

    /**
     * Returns false only after a bound lifecycle reaches DESTROYED; with no lifecycle bound, the
     * ?. call yields null, which differs from DESTROYED, so the result is true.
     */
    private fun isAlive(): Boolean {
        return this.lifecycle?.currentState != Lifecycle.State.DESTROYED
    }

    fun mainActivity(): MainActivity? {
        return this.mainActivityWR?.get()
    }

    /**
     * Each observer is built before it is registered, so no null is passed in with true; onDestroy
     * unregisters these six instances in the same way.
     */
    override fun registerNimListener() {
        this.statusObserver = observerOnLineStatus()
        this.systemMessageObserver = observeReceiveSystemMsg()
        // Recent-contact and user-info changes are forwarded as bare events without payload, so
        // subscribers have to reload the data themselves.
        this.recentContactObserver = Observer { mainActivity()?.eventBus?.post(MessageEvent()) }
        this.userInfoObserver = Observer { mainActivity()?.eventBus?.post(UserEvent()) }
        this.friendChangedNotifyObserver = observeFriendChangedNotify()
        this.revokeMessageObserver = Observer { }
        observeRevokeMsg(revokeMessageObserver, true)
        onlineStatusListen(statusObserver, true)
        observeReceiveSystemMsg(systemMessageObserver, true)
        observeRecentContact(recentContactObserver, true)
        observeUserInfoUpdate(userInfoObserver, true)
        observeFriendChangedNotify(friendChangedNotifyObserver, true)
    }

    /**
     * 登录状态监听，不会自动重连时按状态码处理
     */
    private fun observerOnLineStatus() = Observer<StatusCode> {
        // Only statuses the SDK will not recover from by auto-login are handled, and the !! throws
        // if the SDK passes null.
        if (it!!.wontAutoLogin()) {
            when (it.value) {
                StatusCode.UNLOGIN.value -> {
                    ToastUtils.showLongToast(mainActivity()?.getString(R.string.user_login_status_login_failed))
                }

                StatusCode.FORBIDDEN.value -> {
                    // Each terminal case uploads a reason, replaces any older sticky
                    // LoginToastEvent so the login screen shows only the newest message, opens
                    // login and then clears the stored user.
                    LogoutTask.uploadLogoutReason("被服务器禁止登录10002")
                    EventBus.getDefault().removeStickyEvent(LoginToastEvent::class.java)
                    EventBus.getDefault()
                        .postSticky(LoginToastEvent(mainActivity()?.getString(R.string.user_login_status_limit_error) + "10002"))
                    goIntent()
                    GlobalUser.clearAll()
                }
                StatusCode.KICKOUT.value -> {
                    LogoutTask.uploadLogoutReason("被踢掉10003")
                    EventBus.getDefault().removeStickyEvent(LoginToastEvent::class.java)
                    EventBus.getDefault()
                        .postSticky(LoginToastEvent(mainActivity()?.getString(R.string.user_login_status_other_login) + "10003"))
                    goIntent()
                    GlobalUser.clearAll()
                }
                StatusCode.KICK_BY_OTHER_CLIENT.value -> {
                }
                StatusCode.PWD_ERROR.value -> {
                    LogoutTask.uploadLogoutReason("账号密码错误10005")
                    EventBus.getDefault().removeStickyEvent(LoginToastEvent::class.java)
                    EventBus.getDefault()
                        .postSticky(LoginToastEvent(mainActivity()?.getString(R.string.user_login_status_other_login) + "10005"))
                    goIntent()
                    GlobalUser.clearAll()
                }
            }
        }
    }

    /**
     * 系统消息
     */
    private fun observeReceiveSystemMsg() = Observer<SystemMessage> {
        // Only an incoming friend verification request has an effect, a FriendApplyEvent on the
        // activity's bus; the other friend events and team invites are received but do nothing.
        when (it?.type) {
            SystemMessageType.AddFriend -> {
                // The cast throws if an AddFriend message carries an attachment of another type.
                val attachData = it?.attachObject as AddFriendNotify
                if (attachData.event == AddFriendNotify.Event.RECV_ADD_FRIEND_VERIFY_REQUEST) {
                    //收到对方请求好友验证
                    mainActivity()?.eventBus?.post(FriendApplyEvent())
                } else if (attachData.event == AddFriendNotify.Event.RECV_AGREE_ADD_FRIEND) {
                    //对方同意了你的好友申请
                } else if (attachData.event == AddFriendNotify.Event.RECV_REJECT_ADD_FRIEND) {
                    //对方拒绝了你的好友申请
                } else if (attachData.event == AddFriendNotify.Event.RECV_ADD_FRIEND_DIRECT) {
                    //被对方单向添加为好友
                }
            }
            SystemMessageType.TeamInvite -> {
                //邀请入群
            }
            else -> {
            }
        }
    }

    /**
     * 监听好友列表发生变化回调
     */
    private fun observeFriendChangedNotify() = Observer<FriendChangedNotify> { it ->
        if ((it?.deletedFriends != null && !it.deletedFriends.isEmpty()) ||
            it?.addedOrUpdatedFriends != null && !it.addedOrUpdatedFriends.isEmpty()
        ) {
            //删除好友时清空聊天记录
            for (deleteFriend in it.deletedFriends.orEmpty()) {
                // This point is reached only when one of the two lists is non-empty, and orEmpty
                // covers a notification that has only added or updated friends. Afterwards a
                // single FriendChangedEvent is posted for the whole batch.
                model.deleteChatHistory(deleteFriend)
            }
            //通知好友列表刷新
            mainActivity()?.eventBus?.post(FriendChangedEvent())
        }
    }

    /**
     * CLEAR_TASK with NEW_TASK makes LoginActivity the only activity in a fresh task, so back
     * cannot return to the main screen; nothing happens if the activity is gone.
     */
    private fun goIntent() = mainActivity()?.goIntent(
        Intent(
            mainActivity(),
            LoginActivity::class.java
        ).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
    )

    /**
     * The model returns an array with the InviteCodeInfo at index 0 and the Team at index 1. For
     * nickname A and team B, the message reads “A”, the invite text, “B”， and then the agree text.
     * Clearing the clipboard after the dialog appears keeps the next onResume from matching the
     * same code again.
     */
    override fun joinTeamByClipboard(clipText: String) {
        if (!isAlive()) return
        this.model.inviteCodeInfo(clipText, object : SimpleCallBack<Any, String>() {
            override fun onSuccess(data: Any?) {
                super.onSuccess(data)
                data?.let {
                    val inviteCodeInfo = (data as Array<*>)[0] as InviteCodeInfo
                    val team = data[1] as Team
                    val msg =
                        "“" + inviteCodeInfo.nickname + "”" + mainActivity()?.getString(R.string.team_invite_user) + "“" + inviteCodeInfo.teamName + "”，" + mainActivity()?.getString(
                            R.string.team_agree
                        )
                    joinTeamDialog(team, msg, inviteCodeInfo.teamInviteCodeId)
                    ClipboardUtils.clear()
                }
            }
        })
    }

    override fun userInfo() {
        if (!isAlive())
            return
    }

    /**
     * The caller adds this controller to a lifecycle, and its annotated methods then run
     * registration, the clipboard check and teardown.
     */
    override fun getLifeObserver(): LifeController {
        return this.lifeController
    }

    override fun bindLifeCycle(lifecycle: Lifecycle) {
        this.lifecycle = lifecycle
    }

    /**
     * A single-button dialog: the right button is hidden, back cannot cancel it, and the left
     * button only dismisses.
     */
    fun promptDialog(msg: String?) {
        if (mainActivity() != null) {
            val dialog = PromptDialog(mainActivity()!!)
            dialog.setTitle(mainActivity()?.getString(R.string.prompt), true)
            dialog.setMessage(msg, 15f)
            dialog.setCancelable(false)
            dialog.hideRightButton()
            dialog.setContextLineSpace(2)
            dialog.setOnLeftListener(
                { dialog.dismiss() }, mainActivity()?.getString(R.string.prompt_confirm), 18
            )
            dialog.show()
        }
    }

    /**
     *  邀请加入群聊
     */
    fun joinTeamDialog(team: Team?, msg: String, inviteCode: String) {
        if (mainActivity() != null) {
            val dialog = PromptDialog(mainActivity()!!)
            dialog.setTitle(mainActivity()?.getString(R.string.team_invite), false)
            dialog.setMessage(msg, 15f)
            dialog.setCancelable(false)
            dialog.setContextLineSpace(2)
            dialog.setOnLeftListener(
                { dialog.dismiss() }, mainActivity()?.getString(R.string.team_unjoin), 18
            )
            dialog.setOnRightListener(
                {
                    // A full team, such as 200 members with a limit of 200, shows a toast but
                    // still sends the join with getLink true, so no chat opens afterwards; a null
                    // team counts as not full.
                    if (team != null && team.memberCount >= team.memberLimit) {
                        ToastUtils.showToast(mainActivity()?.getString(R.string.team_out_of_prompt))
                        joinTeamByCode(inviteCode, true)
                    } else {
                        joinTeamByCode(inviteCode)
                    }
                    dialog.dismiss()
                }, mainActivity()?.getString(R.string.team_join), 18

            )
            dialog.show()
        }
    }

    /**
     *  从剪切板加群调用的接口
     *  @param getLink 群已满员时为 true，成功后不再进入群聊
     */
    private fun joinTeamByCode(inviteCode: String, getLink: Boolean = false) {
        // Both outcomes post FriendChangedEvent on the default EventBus rather than the activity's
        // bus, so the friend and team lists refresh whether the join worked or not.
        this.model.joinTeamByCode(inviteCode, object : SimpleCallBack<InviteTeamBean, String>() {
            override fun onFail(error: String?) {
                super.onFail(error)
                EventBus.getDefault().post(FriendChangedEvent())
            }

            override fun onSuccess(data: InviteTeamBean?) {
                EventBus.getDefault().post(FriendChangedEvent())
                if (getLink) {
                    return
                }
                // When isEntryAudit equals 1, the join waits for approval, so a prompt is shown
                // instead of opening the chat.
                if (data != null && data.isEntryAudit == 1) {
                    val msg = mainActivity()?.getString(R.string.team_verify)
                    promptDialog(msg)
                } else {
                    // The chat screen receives the team id under "session" and the type
                    // "session_type_teams"; if data is null, the id extra is null.
                    mainActivity()?.startActivity(
                        Intent(
                            mainActivity(),
                            ChatActivity::class.java
                        ).putExtra(
                            "session", data?.teamId
                        ).putExtra(
                            "session_type", "session_type_teams"
                        )
                    )
                }
            }
        })
    }

    /**
     * Results that arrive after the lifecycle is destroyed are dropped, and failure toasts also
     * need the activity to still exist.
     */
    override fun newFriendRequest(page: Int) {
        this.model.newFriendRequest(page, object : BaseCallBack<ContactResponseEntity, String> {
            override fun onSuccess(data: ContactResponseEntity?) {
                if (!isAlive())
                    return
                mainActivity()?.newFriendList(data)
            }

            override fun onFail(error: String?) {
                if (!isAlive() || mainActivity() == null)
                    return
                ToastUtils.showToast(error)
            }
        })
    }

    override fun bindStepSensorListener() {

        // values[0] is the counter's running total. A reading of 0 resets the baseline to 0, and
        // the next event with a zero baseline stores its total without reporting. Otherwise a
        // report is made once the total exceeds the baseline by 100 or more: baseline 1200 and
        // total 1350 report 150. On success the baseline moves to 1350, and on failure it stays,
        // so the next event retries with a larger difference.
        StepSensorManger.getInstances().setStepCounterSensorListener(object : StepSensorManger.SensorListener {
            override fun onSensorChanged(event: SensorEvent?) {
                if (event != null && event.values[0].toInt() == 0) {
                    setStepTime(0)
                    Log.d("testTag","重启重置步数 ${getStepWalk()}")
                } else if (getStepWalk() == null || getStepWalk() == 0) {
                    if (event != null) {
                        setStepTime(event.values[0].toInt())
                        Log.d("testTag","当天首次缓存步数 ${event.values[0].toInt()}")
                    }
                } else if (getStepWalk() != null) {
                    if (event != null) {
                        val cacheSteps = getStepWalk()
                        val nowAllSteps = event.values[0].toInt()
                        if ((nowAllSteps - cacheSteps!!) >= 100 && !isBlock) {
                            isBlock = true
                            StepSensorReport.reportWalkSteps(nowAllSteps - cacheSteps, object : BaseCallBack<Any, String> {
                                override fun onSuccess(data: Any?) {
                                    // The baseline advances to the total captured when the report
                                    // was sent, so steps counted while the request was pending
                                    // stay in the next difference.
                                    setStepTime(nowAllSteps)
                                    isBlock = false
                                }

                                override fun onFail(error: String?) {
                                    isBlock = false
                                }
                            })
                            Log.d("testTag","满足100步上报 cacheSteps $cacheSteps nowAllSteps $nowAllSteps")
                        } else {
                            Log.d("testTag","不满足上传条件 cacheSteps $cacheSteps nowAllSteps $nowAllSteps")
                        }
                    }
                }
            }

            override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {
            }
        })

        StepSensorManger.getInstances().setStepSensorListener(object : StepSensorManger.SensorListener {
            override fun onSensorChanged(event: SensorEvent?) {
                val sensorValue = event!!.values[0]
                val sensorAccuracy = event.accuracy
                val sensorTimeStamp = event.timestamp
            }

            override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {
            }
        })

        // The timer covers periods without sensor events, using the total the manager keeps in
        // nowAllSteps.
        startStepTimer()
    }

    private var stepTimer: Timer? = null
    private var isBlock = false

    /**
     * The Timer is created once and reused, and each call schedules another StepTimerTask with a
     * first run after FIVE_MIN and a period of FIVE_MIN.
     */
    private fun startStepTimer() {
        if (this.stepTimer == null) {
            this.stepTimer = Timer()
        }
        stepTimer?.schedule(StepTimerTask(), FIVE_MIN, FIVE_MIN)
    }

    /**
     * Runs on the Timer's own thread, not the main thread, and shares the baseline and isBlock
     * with the sensor listener above.
     */
    inner class StepTimerTask : TimerTask() {
        override fun run() {
            val nowAllSteps = StepSensorManger.getInstances().nowAllSteps

            // A missing baseline or a baseline of 0 is replaced by the current total without reporting.
            if (nowAllSteps != null && (getStepWalk() == null || getStepWalk() == 0)) {
                setStepTime(nowAllSteps.toInt())
                Log.d("testTag","当天首次缓存 nowAllSteps $nowAllSteps")
                return
            }

            // Unlike the sensor path, this reports any positive difference; isBlock still applies.
            // For example, baseline 1200 and total 1230 report 30.
            if (nowAllSteps != null && nowAllSteps > getStepWalk()!! && !isBlock) {
                isBlock = true
                val reportStep = (nowAllSteps - getStepWalk()!!).toInt()
                StepSensorReport.reportWalkSteps(reportStep, object : BaseCallBack<Any, String> {
                    override fun onSuccess(data: Any?) {
                        setStepTime(nowAllSteps.toInt())
                        isBlock = false
                    }

                    override fun onFail(error: String?) {
                        isBlock = false
                    }
                })
                Log.d("testTag","reportStep $reportStep nowAllSteps $nowAllSteps getStepWalk() ${getStepWalk()}")
            }
        }
    }

    /**
     * 5 * 60 * 1000 = 300000 ms, used both as the step timer period and as the background
     * threshold in onForeground.
     */
    val FIVE_MIN = 5 * 60 * 1000L
    /**
     * -1 marks that no background time is pending.
     */
    private var backgroundTime = -1L

    /**
     * Example: going to the background at t and returning at t + 360000 ms gives a difference of
     * at least 300000, so the mark is reset and BackGroupTime is posted. Math.abs keeps a clock
     * set backwards from yielding a negative difference.
     */
    override fun onForeground(activity: Activity?) {
        if (backgroundTime != -1L) {
            val diff = Math.abs(System.currentTimeMillis() - backgroundTime)
            //后台超过5分钟 刷新当前状态
            if (diff >= FIVE_MIN) {
                backgroundTime = -1L
                EventBus.getDefault().post(BackGroupTime())
            }
        }
    }

    /**
     * The time is recorded for every background switch. When RomUtils.isXiaomi() is true and there
     * are unread messages, all notifications are cancelled and the unread total is set as the
     * badge. Any exception from cancelAll, including a null activity failing the cast, is
     * swallowed, so the badge is still set.
     */
    override fun onBackground(activity: Activity?) {
        this.backgroundTime = System.currentTimeMillis()
        if (RomUtils.isXiaomi() && getTotalUnreadCount() != 0) {
            try {
                val notificationManager: NotificationManager =
                    activity?.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                notificationManager.cancelAll()
            } catch (ex: Exception) {
            }
            BadgerManger.addBadgerNum(activity, getTotalUnreadCount())
        }
    }

    inner class LifeController : LifecycleObserver {

        //剪切板口令：前后各有两个Φ
        private val regex: String = "([\\s\\S]*)[\u03a6]{2}\\w*[\u03a6]{2}([\\s\\S]*)"
        /**
         * Recreated on each resume on Android 10 and later and cancelled in onStop and onDestroy.
         */
        private var scope: CoroutineScope? = null

        @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
        fun onCreate() {
            AppUtils.registerAppStatusChangedListener(this@MainPresentImpl)
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
        fun onResume() {
            // Android 10 and later only let the focused app read the clipboard, so the read waits
            // 500 ms. If onStop runs within that wait, the cancelled coroutine skips the read.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                this.scope = CoroutineScope(Dispatchers.Main).apply {
                    launch {
                        delay(500)
                        clipTextGet()
                    }
                }
            } else {
                clipTextGet()
            }
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
        fun onStop() {
            this.scope?.cancel()
        }

        /**
         * Kotlin's toString on a null clipboard text gives the text "null", which fails the
         * pattern. The pattern needs two Φ, word characters and two more Φ anywhere in the text:
         * "hi ΦΦab12ΦΦ ok" matches. The whole text, not only the code, goes to
         * joinTeamByClipboard.
         */
        fun clipTextGet() {
            ClipboardUtils.getText().toString()
                .let {
                    if (it.isEmpty() || !Pattern.matches(this.regex, it)) {
                        return
                    }
                    joinTeamByClipboard(it)
                }
        }

        /**
         * The timer stops first, so no step report starts during teardown. Clearing the weak
         * reference then makes every later mainActivity() call return null before the six NIM
         * observers are unregistered, and the analytics agent is told the process is ending last.
         */
        @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        fun onDestroy() {
            stepTimer?.cancel()
            stepTimer = null
            AppUtils.unregisterAppStatusChangedListener(this@MainPresentImpl)
            scope?.cancel()
            mainActivityWR?.let { it.clear() }
            observeRevokeMsg(revokeMessageObserver, false)
            onlineStatusListen(statusObserver, false)
            observeReceiveSystemMsg(systemMessageObserver, false)
            observeRecentContact(recentContactObserver, false)
            observeUserInfoUpdate(userInfoObserver, false)
            observeFriendChangedNotify(friendChangedNotifyObserver, false)
            MobclickAgent.onKillProcess(ChatApp.context)
        }
    }
}
