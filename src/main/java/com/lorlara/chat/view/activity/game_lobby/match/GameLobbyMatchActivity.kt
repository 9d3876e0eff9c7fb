/*
 * Runs the waiting screen for a hall competition match. It reads the game id, icon key,
 * competition type, end time and a list of play rules from the launching intent, fills the header,
 * starts a looping 30-second countdown and registers four socket listeners. Every socket callback
 * goes through setSocketListenerData, which forwards events only while the client is connected and
 * certified, and posts them to the main-looper handler socketHeader. The handler sends enterHall
 * after authentication or a queue failure, sends joinHallRoom when a room is matched, and on
 * startHallPlay launches GameActivity and finishes. The listeners and any queued handler messages
 * are removed by the cancel button, which also sends leaveHall, or by onDestroy.
 */
package com.lorlara.chat.view.activity.game_lobby.match

import android.annotation.SuppressLint
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.os.SystemClock
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.widget.Button
import android.widget.Chronometer
import android.widget.ImageView
import android.widget.TextView
import com.github.anzewei.parallaxbacklayout.ParallaxHelper
import com.lorlara.chat.R
import com.lorlara.chat.base.baseview.BaseActivity
import com.lorlara.chat.common.utils.expand.setBackGroundByUri
import com.lorlara.chat.common.utils.game.GameUtils
import com.lorlara.chat.common.utils.global.GlobalUser
import com.lorlara.chat.data.bean.game.game_hall.PlayRule
import com.lorlara.chat.socket.CustomGameHallEventData
import com.lorlara.chat.socket.ISocketEventListener
import com.lorlara.chat.socket.SocketClient
import com.lorlara.chat.socket.SocketEventData
import com.lorlara.chat.view.activity.game.GameActivity
import java.io.Serializable
import java.net.URLEncoder
import java.text.DecimalFormat
import kotlin.math.abs

/**
 * @Description:        比赛匹配页面
 */
class GameLobbyMatchActivity : BaseActivity(), View.OnClickListener {

    /**
     * KEY_GAME_COMPETITION_END_TIME and KEY_GAME_HALL_START_PAGE are also used as extra keys on
     * the GameActivity intent. COUNTDOWN_DURATION_TIME is 31 000 ms. The WHAT_* values are message
     * codes for socketHeader.
     */
    companion object {
        /** 页面是否从大厅点击进入标识 */
        const val KEY_GAME_HALL_START_PAGE = "key_game_hall_start_page"

        /** 玩法规则列表 */
        const val KEY_GAME_HALL_INFO = "key_game_hall_info"

        /** 赛场 比赛结束时间 */
        const val KEY_GAME_COMPETITION_END_TIME = "key_game_competition_end_time"

        /** 比赛类型(大众赛：20、擂台赛：30) */
        const val KEY_GAME_COMPETITION_TYPE = "key_game_competition_type"

        /** 倒计时时长(单位毫秒) */
        const val COUNTDOWN_DURATION_TIME = (30 * 1000 + 1000)

        /** Socket认证成功 */
        private const val WHAT_SEND_NOTICE1 = 1

        /** 匹配到房间 */
        private const val WHAT_SEND_NOTICE2 = 2

        /** 开始大厅游戏 */
        private const val WHAT_SEND_NOTICE3 = 3

        /** 排队失败 */
        private const val WHAT_SCOKET_ERROR = 4
    }

    /** 游戏id */
    private lateinit var gameId: String
    /**
     * Read from KEY_GAME_COMPETITION_TYPE and sent as roomType in enterHall. Only the value 30
     * makes endTime get forwarded to the game.
     */
    private var typeCompetition: Int = 0
    /** 比赛类型倒计时结束时间(时间戳) */
    private var endTime: Long = 0
    /** 游戏图标标识 */
    private var gameIcon: String = ""
    /** 是否是可关闭页面 */
    private var isCanClosePage = false
    /** 是否已离开组队 */
    private var isSocketLeaveTeam = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun getLayoutId(): Int? {
        return R.layout.activity_game_lobby_match
    }

    override fun initView() {
        // The portrait lock is skipped only on API level 26.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
        //禁止侧滑销毁当前页面
        ParallaxHelper.disableParallaxBack(this)
        // Sets the Activity title from the extra. initDate reads it back through `title` for the
        // name label.
        setTitle(intent.getStringExtra("title") ?: "")
        // Missing extras become empty strings here and 0 for the two numeric fields.
        gameId = intent.getStringExtra("intent_game_id") ?: ""
        gameIcon = intent.getStringExtra("key_game_icon") ?: ""
        typeCompetition = intent.getIntExtra(KEY_GAME_COMPETITION_TYPE, 0)
        endTime = intent.getLongExtra(KEY_GAME_COMPETITION_END_TIME, 0)

        //显示比赛详情
        var intentPlayRules: Serializable? = intent.getSerializableExtra(KEY_GAME_HALL_INFO)
        // If the extra is not a list, tvInfo keeps its layout text.
        if (intentPlayRules != null && (intentPlayRules is List<*> || intentPlayRules is ArrayList<*>)) {
            val sbul = StringBuilder()
            // This is an unchecked cast, so every element is assumed to be a PlayRule. Null
            // entries are skipped. For example, rules (a,1) and (b,2) build "a：1\nb：2\n".
            for (i in intentPlayRules as List<PlayRule?>) {
                if (i == null) continue
                sbul.append(i.k).append("：").append(i.v).append("\n")
            }
            //去掉末尾换行
            findViewById<TextView>(R.id.tvInfo).text =
                    if (sbul.isNotEmpty()) sbul.substring(0, sbul.length - 1) else ""
        }
        findViewById<Button>(R.id.btnCancel).setOnClickListener(this)
    }

    override fun initDate() {
        // Any type other than 20 or 30 leaves the label unchanged. The same holds for an icon key
        // other than the two handled below.
        if (typeCompetition == 20) {
            findViewById<TextView>(R.id.tvCompetitionType).text = "大众赛"
        } else if (typeCompetition == 30) {
            findViewById<TextView>(R.id.tvCompetitionType).text = "擂台赛"
        }
        if (gameIcon == "mahjong") {
            findViewById<ImageView>(R.id.icIcon).setBackGroundByUri(R.drawable.ic_mahjong)
            findViewById<TextView>(R.id.tvName).text = title
        } else if (gameIcon == "doudizhu") {
            findViewById<ImageView>(R.id.icIcon).setBackGroundByUri(R.drawable.ic_doudizhu)
            findViewById<TextView>(R.id.tvName).text = title
        }
        //开始计时
        startTiming()
        //Socket开始监听
        initSocketIO()
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * 开始计倒时(总共倒计时时长：COUNTDOWN_DURATION_TIME)
     */
    @SuppressLint("SetTextI18n")
    private fun startTiming() {
        // The chronometer base is set 31 000 ms in the future and isCountDown is turned on, so
        // elapsedRealtime() - base stays negative while time remains. When the value reaches zero
        // or more, the tick handler calls startTiming again. The countdown therefore loops until
        // the page stops it.
        findViewById<TextView>(R.id.tvTime).text = "30S"
        val cTime = findViewById<Chronometer>(R.id.cTime)
        cTime.stop()
        cTime.format = "%s"
        cTime.base = SystemClock.elapsedRealtime() + COUNTDOWN_DURATION_TIME
        // setCountDown exists only from API 24. Catching Error as well as Exception absorbs a
        // missing-method failure on older platforms.
        try {
            cTime.isCountDown = true   //设置这个才是倒计时关键
        } catch (err: Error) {
            err.printStackTrace()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        cTime.start()
        //显示倒计时
        cTime.setOnChronometerTickListener {
            // Example: with 12 400 ms left, duringTime is -12 400, abs gives 12 400, and the label
            // shows "12S".
            var duringTime = SystemClock.elapsedRealtime() - it.base
            if (duringTime < 0) {
                duringTime = abs(duringTime)
                val str = setDuringTime(duringTime)
                //正在倒计时
                findViewById<TextView>(R.id.tvTime).text = "${str}S"
            } else {
                //倒计时已结束(计时器归零)
                findViewById<Chronometer>(R.id.cTime).stop()
                //倒计时结束仍未收到socket返回则重新倒计时
                startTiming()
            }
        }
    }

    /**
     * 将时间差转换为两位数的秒数字符串
     *
     * @param timeDifference 时间差(毫秒)
     * @return 两位数的秒数字符串
     */
    private fun setDuringTime(timeDifference: Long): String {
        val time = timeDifference
        // The modulo chain keeps only the seconds within the current minute. 31 000 becomes "31"
        // and 5 000 becomes "05", but 61 000 would wrap to "01". The 31-second base keeps values
        // below that limit.
        val second = time % 2592000000L % 86400000 % 3600000 % 60000 / 1000
        return DecimalFormat("00").format(second)
    }

    /**
     * 初始化SocketIO监听
     */
    private fun initSocketIO() {
        //显示匹配状态
        findViewById<TextView>(R.id.tvMatchState).text = "正在匹配..."
        // If the socket is not yet certified, enterHall is sent later, when authSuccess arrives
        // and the handler processes WHAT_SEND_NOTICE1.
        if (SocketClient.SOCKET_IS_CERTIFIED) {
            sendEnterHall()
        }
        //显示取消按钮
        findViewById<Button>(R.id.btnCancel).visibility = View.VISIBLE

        // These listeners are removed in socketLeaveTeam, which runs from the cancel button, and in onDestroy.
        SocketClient.jInstance
                .addEventListener("authSuccess", authSuccessListener)
                .addEventListener("hallRoom", gameHallRoomListener)
                .addEventListener("startHallPlay", gameStartHallPlayListener)
                .addEventListener("hallQueueFailed", gameHallQueueFailedListener)
    }

    /**
     * 向服务器发送进入游戏大厅数据
     */
    private fun sendEnterHall() {
        // The payload carries the game id and the competition type as roomType.
        SocketClient.jInstance.send("enterHall", mapOf("gameId" to gameId, "roomType" to typeCompetition))
    }

    /**
     * 统一处理socket回调数据
     */
    private fun setSocketListenerData(type: String, data: Any? = null) {
        // Callbacks lock on the SocketClient object. Events are dropped silently when the client
        // is disconnected or not certified, and this includes authSuccess itself. All view work is
        // deferred to socketHeader on the main looper.
        synchronized(SocketClient) {
            val jInstance = SocketClient.jInstance
            if (jInstance.isConnect) {
                if (SocketClient.SOCKET_IS_CERTIFIED) {
                    when (type) {
                        //匹配成功
                        "hallRoom" -> {
                            Log.e("SocketErr", "${jInstance.id}比赛匹配页面接收 游戏大厅 匹配到房间")
                            if (data == null) {
                                Log.e("SocketErr", "${jInstance.id}比赛匹配页面接收 游戏大厅 匹配到房间  data为null")
                                // A hallRoom event without a payload is only logged, so the page
                                // keeps waiting.
                                return
                            }
                            // The payload rides in msg.obj. Message.obtain reuses a pooled message
                            // already targeted at socketHeader.
                            val msg = Message.obtain(socketHeader, WHAT_SEND_NOTICE2, data)
                            msg.sendToTarget()
                        }
                        //开始大厅游戏
                        "startHallPlay" -> {
                            Log.e("SocketErr", "${jInstance.id}比赛匹配页面接收 开始大厅游戏")
                            if (data == null) {
                                Log.e("SocketErr", "${jInstance.id}比赛匹配页面接收 开始大厅游戏 data为null")
                                return
                            }
                            val msg = Message.obtain(socketHeader, WHAT_SEND_NOTICE3, data)
                            msg.sendToTarget()
                        }
                        //排队失败
                        "hallQueueFailed" -> {
                            Log.e("SocketErr", "${jInstance.id}比赛匹配页面接收 接收 游戏大厅排队失败")
                            socketHeader.sendEmptyMessage(WHAT_SCOKET_ERROR)
                        }
                        //Socket认证成功
                        "authSuccess" -> {
                            Log.e("SocketErr", "${jInstance.id}游戏大厅匹配页面认证成功")
                            socketHeader.sendEmptyMessage(WHAT_SEND_NOTICE1)
                        }
                    }
                }
            }
        }
    }

    /**
     * Socket离开组队(发送取消消息)
     */
    private fun socketLeaveTeam() {
        // leaveHall is sent only when certified. The listeners and queued messages are removed in
        // either case.
        isSocketLeaveTeam = true
        if (SocketClient.SOCKET_IS_CERTIFIED) {
            SocketClient.jInstance.send("leaveHall")
        }
        removeSocketListeners()
    }

    private fun removeSocketListeners() {
        //移除Socket监听的所有事件
        SocketClient.jInstance
                .removeEventListener("authSuccess", authSuccessListener)
                .removeEventListener("hallRoom", gameHallRoomListener)
                .removeEventListener("startHallPlay", gameStartHallPlayListener)
                .removeEventListener("hallQueueFailed", gameHallQueueFailedListener)
        // Passing null clears every pending message and callback. Without this, a startHallPlay
        // already queued could still launch the game after a cancel or destroy.
        socketHeader.removeCallbacksAndMessages(null)
    }

    /**
     * 开始大厅游戏Socket监听
     */
    private val gameStartHallPlayListener = object : ISocketEventListener<CustomGameHallEventData> {
        override fun callBack(t: CustomGameHallEventData) {
            setSocketListenerData("startHallPlay", t)
        }
    }

    /**
     * 比赛匹配Socket监听
     */
    private val gameHallRoomListener = object : ISocketEventListener<CustomGameHallEventData> {
        override fun callBack(t: CustomGameHallEventData) {
            setSocketListenerData("hallRoom", t)
        }
    }

    /**
     * 比赛匹配失败Socket监听
     */
    private val gameHallQueueFailedListener = object : ISocketEventListener<SocketEventData> {
        // The failure and auth listeners ignore their payload and pass only the event name.
        override fun callBack(t: SocketEventData) {
            setSocketListenerData("hallQueueFailed")
        }
    }

    /**
     * Socket验证是否登录成功监听器
     */
    private val authSuccessListener = object : ISocketEventListener<SocketEventData> {
        override fun callBack(t: SocketEventData) {
            setSocketListenerData("authSuccess")
        }
    }

    /**
     * Socket消息主线程
     */
    private val socketHeader = object : Handler(Looper.getMainLooper()) {
        @SuppressLint("SetTextI18n")
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                //向服务器发送进入游戏大厅数据
                WHAT_SEND_NOTICE1 -> {
                    // Returns early when isActivityEnable() is false, before touching any view.
                    if (!isActivityEnable()) return
                    //显示匹配状态
                    findViewById<TextView>(R.id.tvMatchState).text = "正在匹配..."
                    //向服务器发送进入游戏大厅数据
                    sendEnterHall()
                    //显示取消按钮
                    findViewById<Button>(R.id.btnCancel).visibility = View.VISIBLE
                }
                //匹配成功,发送加入房间
                WHAT_SEND_NOTICE2 -> {
                    if (msg.obj == null) return
                    val data = msg.obj as CustomGameHallEventData
                    // A match without a roomId is ignored, and the screen stays in the matching
                    // state.
                    if (data == null || data.roomId.isNullOrBlank()) return
                    if (!isActivityEnable()) return
                    //显示匹配成功并隐藏取消按钮
                    findViewById<TextView>(R.id.tvMatchState).text = "匹配成功..."
                    // Once joinHallRoom is sent, the cancel button is hidden. From then on,
                    // leaving depends on startHallPlay arriving.
                    findViewById<Button>(R.id.btnCancel).visibility = View.INVISIBLE
                    val map = mapOf("roomId" to data.roomId)
                    //发送加入房间请求
                    SocketClient.jInstance.send("joinHallRoom", map)
                }
                //开始进行比赛
                WHAT_SEND_NOTICE3 -> {
                    if (msg.obj == null) return
                    val data = msg.obj as CustomGameHallEventData
                    if (data == null || data.teamId.isNullOrBlank() || data.roomId.isNullOrBlank() ||
                        data.gameId.isNullOrBlank()) return
                    if (!isActivityEnable()) return
                    val account = GlobalUser.getAccount()
                    // Example: account u1, team t2 and room r3 give
                    // "userId=u1&teamId=t2&action=START_UP&roomId=r3". The whole string is then
                    // URL-encoded, so each & and = is escaped as well.
                    val url_parameter = String.format("userId=%s&teamId=%s&action=%s&roomId=%s",
                            account, data.teamId, "START_UP", data.roomId)
                    val url_parameter1 = URLEncoder.encode(url_parameter, "UTF-8")
                    val gameInfo = GameUtils.get(data.gameId)
                    // If GameUtils has no entry for this gameId, or its url is blank, the page
                    // stays open and does nothing.
                    if (gameInfo == null || gameInfo.url.isNullOrBlank()) return
                    val url = GameUtils.get(data.gameId)?.url
                    startActivity(Intent(this@GameLobbyMatchActivity, GameActivity::class.java)
                            .putExtra("url", url)
                            .putExtra("url_parameter", url_parameter1)
                            .putExtra("userId", account)
                            .putExtra("teamId", data.teamId)
                            .putExtra("roomId", data.roomId)
                            .putExtra(KEY_GAME_COMPETITION_END_TIME, if (typeCompetition == 30) endTime else 0L)
                            .putExtra(KEY_GAME_HALL_START_PAGE, intent.getBooleanExtra(KEY_GAME_HALL_START_PAGE, false))
                    )
                    // finish() is overridden to suppress the exit animation. onDestroy then
                    // removes the socket listeners.
                    finish()
                }
                //进入游戏大厅排队失败
                WHAT_SCOKET_ERROR -> {
                    // On a queue failure the page re-sends enterHall, so matching retries for as
                    // long as failures keep arriving.
                    if (!isActivityEnable()) return
                    //显示匹配状态
                    findViewById<TextView>(R.id.tvMatchState).text = "正在匹配..."
                    //向服务器发送进入游戏大厅数据
                    sendEnterHall()
                    //显示取消按钮
                    findViewById<Button>(R.id.btnCancel).visibility = View.VISIBLE
                }
            }
        }
    }

    override fun onDestroy() {
        // The safe call tolerates findViewById returning null at this point. Listeners are removed
        // before super.onDestroy().
        findViewById<Chronometer>(R.id.cTime)?.stop()
        removeSocketListeners()
        super.onDestroy()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // The back key is consumed, and swipe-back was disabled in initView. The cancel button is
        // therefore the exit this page provides before a game starts.
        if (keyCode == KeyEvent.KEYCODE_BACK) return true
        return super.onKeyDown(keyCode, event)
    }

    override fun finish() {
        // overridePendingTransition(0, 0) must follow super.finish() for the transition to be
        // replaced.
        super.finish()
        //屏蔽finish自带的动画
        overridePendingTransition(0, 0)
    }

    override fun statusBarColor(): Int {
        return R.color.transparent
    }

    /**
     * This is the BaseActivity String hook. It differs from Activity.setTitle(CharSequence), which
     * initView calls with the intent title.
     */
    override fun setTitle(): String {
        return ""
    }

    /**
     * Cancelling runs in this order: notify the server and detach the listeners, stop the
     * countdown, then finish.
     */
    override fun onClick(v: View?) {
        //取消比赛按钮
        if (v == findViewById<Button>(R.id.btnCancel)) {
            //Socket离开组队(发送取消消息)
            socketLeaveTeam()
            findViewById<Chronometer>(R.id.cTime).stop()
            finish()
        }
    }
}
