/*
 * Hosts a full-screen web game in a WebView built at runtime, plus an optional voice channel and a
 * draggable floating control panel. initDate reads the intent extras, creates the presenter,
 * configures and loads the page, and then takes one of two paths. On the game path it creates the
 * RTC engine and asks for a room token; setAgoraTokenData joins the channel and only then shows
 * the panel. On the hall start path it shows the panel at once, with no engine. Microphone and
 * speaker choices persist in GameUser, are forced off on pause and are restored on resume.
 */
@file:Suppress("JAVA_MODULE_DOES_NOT_EXPORT_PACKAGE") // Throwable.printStackTrace() under the build's class-file reader
package com.lorlara.chat.view.activity.game

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.util.Log
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.webkit.JsPromptResult
import android.webkit.JsResult
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Chronometer
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat

import com.blankj.utilcode.util.ClipboardUtils
import com.blankj.utilcode.util.ConvertUtils
import com.github.anzewei.parallaxbacklayout.ParallaxHelper
import com.gyf.immersionbar.BarHide
import com.gyf.immersionbar.ImmersionBar
import com.kongzue.dialog.util.DialogSettings
import com.kongzue.dialog.v3.InputDialog
import com.lzf.easyfloat.EasyFloat
import com.lzf.easyfloat.enums.ShowPattern
import com.lzf.easyfloat.enums.SidePattern
import com.lorlara.chat.ChatApp
import com.lorlara.chat.R
import com.lorlara.chat.base.baseview.BaseHttpActivity
import com.lorlara.chat.common.utils.ToastUtils
import com.lorlara.chat.common.utils.global.GameUser
import com.lorlara.chat.common.web.CommonToQiQiLe
import com.lorlara.chat.data.bean.agora.AgoraTokenBean
import com.lorlara.chat.data.bean.commodity.StartGoodPageEvent
import com.lorlara.chat.data.bean.game.CloseWebPageEvent
import com.lorlara.chat.data.bean.game.GamePageGameCountDownEvent
import com.lorlara.chat.data.bean.game.WebCutContentEvent
import com.lorlara.chat.data.bean.game.game_hall.GameCountDownEvent
import com.lorlara.chat.data.bean.game.game_hall.GameHallRefreshEvent
import com.lorlara.chat.data.mvp.game.contact.GameContract
import com.lorlara.chat.data.mvp.game.present.GamePresenterImpl
import com.lorlara.chat.view.activity.commodity.CommodityInfoActivity
import com.lorlara.chat.view.dialog.CommonDialog
import com.ycbjie.webviewlib.widget.WebProgress

import io.agora.rtc.Constants
import io.agora.rtc.IRtcEngineEventHandler
import io.agora.rtc.RtcEngine

import java.net.URLDecoder
import java.text.DecimalFormat

import org.greenrobot.eventbus.EventBus

class GameActivity : BaseHttpActivity(), GameContract.IView {

    /**
     * Used twice: to create the engine and as the app id when the local user account is
     * registered.
     */
    private val agoraAppId = "YOUR_AGORA_APP_ID"
    /**
     * These five fields are filled from intent extras by getExtraData and stay null when an extra
     * is absent.
     */
    private var userId: String? = null
    private var teamId: String? = null
    private var roomId: String? = null
    private var urlParameter: String? = null
    private var url: String? = null
    private var webView: WebView? = null
    private var rtcEngine: RtcEngine? = null
    /**
     * When true, no RTC engine is created, so rtcEngine stays null and every rtcEngine?. call
     * becomes a no-op; the floating panel also hides its microphone and speaker buttons.
     */
    private var isHallStartPage = false
    private var presenter: GameContract.IPresenter? = null
    private var fvContent: LinearLayout? = null
    private var fvBack: ImageView? = null
    private var fvMicrophone: ImageView? = null
    private var fvSpeaker: ImageView? = null
    private var fvTime: Chronometer? = null
    private var fvTvTime: TextView? = null
    /**
     * Wall-clock end time in epoch milliseconds; 0 means no countdown, and the panel is then built
     * in its narrow back-only form.
     */
    private var ringMatchEndTime: Long = 0  // 环塔赛程倒计时

    private val TAG: String = javaClass.name + "Err"

    /**
     * If this is never called, presenter stays null and initDate skips binding it to the
     * lifecycle.
     */
    override fun setPresenter(presenter: GameContract.IPresenter) {
        this.presenter = presenter
    }

    override fun setTitle(): String {
        return ""
    }

    override fun getLayoutId() = R.layout.activity_game

    /**
     * The WebView is built on the application context rather than the activity. It is inserted at
     * index 0 of webLayout, so it is drawn beneath that layout's other children.
     */
    override fun initView() {
        ImmersionBar.with(this)
                .hideBar(BarHide.FLAG_HIDE_BAR)
                .init()
        window.setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        ParallaxHelper.disableParallaxBack(this)
        webView = WebView(ChatApp.Companion.context.applicationContext)
        val layoutParams = RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT)
        webView?.layoutParams = layoutParams
        findViewById<RelativeLayout>(R.id.webLayout).addView(webView, 0)
    }

    /**
     * Order matters: the presenter must exist before the token request, getExtraData must run
     * before initWebView reads url, and the engine must exist before setAgoraTokenData uses it.
     */
    override fun initDate() {
        isHallStartPage = intent.getBooleanExtra(KEY_GAME_HALL_START_PAGE, false)
        ringMatchEndTime = intent.getLongExtra(KEY_GAME_COMPETITION_END_TIME, 0)
        // the presenter registers itself through setPresenter
        GamePresenterImpl(this)
        if (null != presenter) {
            // The !! makes this throw if the presenter returns no lifecycle observer.
            lifecycle.addObserver(presenter!!.getLifeObserver()!!)
            presenter?.bindLifeCycle(lifecycle)
        }
        getExtraData()
        initWebView()
        if (!isHallStartPage) {
            initAgoraEngine()
            // With a null roomId no token is requested, so setAgoraTokenData never runs and the
            // floating panel is never shown on this path.
            roomId?.run {
                presenter?.getAgoraTokenData(this)
            }
        } else {
            initEasyFloat()
        }
    }

    private fun getExtraData() {
        userId = intent.getStringExtra("userId")
        teamId = intent.getStringExtra("teamId")
        roomId = intent.getStringExtra("roomId")
        url = intent.getStringExtra("url")
        urlParameter = intent.getStringExtra("url_parameter")
    }

    private fun initWebView() {
        webView?.run {
            this@GameActivity.findViewById<WebProgress>(R.id.progress)?.setColor(ContextCompat.getColor(this@GameActivity, R.color.FB7511))
            this@GameActivity.findViewById<WebProgress>(R.id.progress)?.show()
            val setting = settings
            setting.javaScriptEnabled = true
            setting.javaScriptCanOpenWindowsAutomatically = true // 允许使用js打开新的window
            // The page sees the default user agent with an extra token appended after a space.
            setting.userAgentString = "${setting.userAgentString} qiqile"
            setting.setSupportZoom(false)  //设置webview是否支持缩放
            setting.builtInZoomControls = false //设置webview是否支持多点缩放
            setting.displayZoomControls = false //设置webview是否显示多点缩放按钮 一般设置为false
            setting.loadsImagesAutomatically = true
            setting.mediaPlaybackRequiresUserGesture = false //是否允许播放音频 设置在多媒体开始前 是否需要用户手动点击，默认为true 用户手势
            setting.cacheMode = WebSettings.LOAD_DEFAULT //用于设置webview是否从网络上或者从使用缓存
            setting.domStorageEnabled = true //是否允许webview使用localStorage
            setting.databaseEnabled = true  //是否允许在webview中使用数据库存储
            setting.setAppCacheEnabled(true);  // 是否启用对应用缓存的API
            val appCacheDir = this@GameActivity.applicationContext.getDir("cache", Context.MODE_PRIVATE).path;
            setting.setAppCachePath(appCacheDir); //应用缓存的API:设置应用缓存路径
            // 1024 * 1024 * 20 = 20,971,520 bytes, which is 20 MiB.
            setting.setAppCacheMaxSize((1024 * 1024 * 20).toLong()); //应用缓存的API:设置应用缓存最大大小
            setLayerType(View.LAYER_TYPE_HARDWARE, null)
            // Exposes the bridge object to page scripts as the global JavaScript object qiqileApi.
            addJavascriptInterface(CommonToQiQiLe(), "qiqileApi")
            // Shows the progress bar when each page starts loading and hides it when that page
            // finishes.
            webViewClient = object : WebViewClient() {
                override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                    super.onPageStarted(view, url, favicon)
                    this@GameActivity.findViewById<WebProgress>(R.id.progress)?.show()
                }

                override fun onPageFinished(view: WebView?, url: String?) {
                    super.onPageFinished(view, url)
                    this@GameActivity.findViewById<WebProgress>(R.id.progress)?.hide()
                }
            }
            webChromeClient = object : WebChromeClient() {
                // Shows the alert text in an app dialog whose button only dismisses it; the
                // JsResult is left to the base class's handling.
                override fun onJsAlert(view: WebView?, url: String?, message: String?, result: JsResult?): Boolean {
                    val dialog = CommonDialog(this@GameActivity)
                    dialog.setTitle(getString(R.string.login_dialog_tip))
                    dialog.setTitleSubtitle(message)
                    dialog.setOnCancelGone()
                    dialog.setOnRightListener({
                        dialog.dismiss()
                    }, "确定")
                    dialog.show()
                    return super.onJsAlert(view, url, message, result)
                }

                // Returning true makes the page's confirm() wait for this dialog: the left button
                // cancels, the right button confirms, and cancelling the dialog also cancels.
                override fun onJsConfirm(view: WebView?, url: String?, message: String?, result: JsResult?): Boolean {
                    val dialog = CommonDialog(this@GameActivity)
                    dialog.setTitle(getString(R.string.login_dialog_tip))
                    dialog.setTitleSubtitle(message)
                    dialog.setOnLeftListener({
                        result?.cancel()
                        dialog.dismiss()
                    }, "取消")
                    dialog.setOnRightListener({
                        result?.confirm()
                        dialog.dismiss()
                    }, "确定")
                    dialog.setOnCancelListener { result?.cancel() }
                    dialog.show()
                    return true
                }

                // The page's prompt() receives the typed text on OK and a cancel on the cancel
                // button or on dismissal; returning true keeps the WebView from showing its own
                // prompt.
                override fun onJsPrompt(view: WebView?, url: String?, message: String?, defaultValue: String?, result: JsPromptResult?): Boolean {
                    val dialog = InputDialog.build(this@GameActivity as AppCompatActivity?)
                    dialog.setStyle(DialogSettings.STYLE.STYLE_IOS)
                    dialog.title = "提示"
                    dialog.setCancelButton("取消") { _, _, _ ->
                        result?.cancel()
                        dialog.doDismiss()
                        true
                    }
                    dialog.setOkButton("确定") { _, _, inputStr ->
                        result?.confirm(inputStr)
                        dialog.doDismiss()
                        true
                    }
                    dialog.message = message
                    dialog.setOnDismissListener { result?.cancel() }
                    dialog.show()
                    return true
                }
            }
            // The page loads only when both url and urlParameter are non-empty. The parameter is
            // URL-decoded and appended after '?', so "a%3D1%26b%3D2" becomes "?a=1&b=2". A
            // malformed escape throws, and the toast is shown instead.
            try {
                val pageUrl = this@GameActivity.url
                if (!pageUrl.isNullOrEmpty()) {
                    if (!urlParameter.isNullOrEmpty()) {
                        var decode = URLDecoder.decode(urlParameter, "UTF-8")
                        loadUrl("$pageUrl?$decode")
                        Log.e(TAG, "$pageUrl?$decode")
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
                ToastUtils.showToast(R.string.url_decryption_error)
            }
        }
    }

    /**
     * Sets a communication profile, routes audio to the speakerphone and turns on in-ear
     * monitoring. Any creation failure is rethrown as a RuntimeException, so the activity crashes
     * rather than running without voice.
     */
    private fun initAgoraEngine() {
        try {
            rtcEngine = RtcEngine.create(baseContext, agoraAppId, rtcEventHandler)
            rtcEngine?.setChannelProfile(Constants.CHANNEL_PROFILE_COMMUNICATION)
            rtcEngine?.setDefaultAudioRoutetoSpeakerphone(true)
            rtcEngine?.enableInEarMonitoring(true)
        } catch (e: Exception) {
            throw RuntimeException("""NEED TO check rtc sdk init fatal error${Log.getStackTraceString(e)}""".trimIndent())
        }
    }

    /**
     * The SDK calls these methods off the UI thread. Offline and mute events are moved to the UI
     * thread and passed to handlers with empty bodies; the other overrides only call the base
     * class.
     */
    private val rtcEventHandler: IRtcEngineEventHandler = object : IRtcEngineEventHandler() {
        override fun onUserOffline(uid: Int, reason: Int) {
            runOnUiThread { onRemoteUserLeft(uid, reason) }
        }

        override fun onUserMuteAudio(uid: Int, muted: Boolean) {
            runOnUiThread { onRemoteUserVoiceMuted(uid, muted) }
        }

        override fun onWarning(code: Int) {
            super.onWarning(code)
        }

        override fun onError(code: Int) {
            super.onError(code)
        }

        override fun onJoinChannelSuccess(channel: String, uid: Int, elapsed: Int) {
            super.onJoinChannelSuccess(channel, uid, elapsed)
        }

        override fun onConnectionStateChanged(state: Int, reason: Int) {
            super.onConnectionStateChanged(state, reason)
        }
    }

    private fun onRemoteUserLeft(uid: Int, reason: Int) {

    }

    private fun onRemoteUserVoiceMuted(uid: Int, muted: Boolean) {

    }

    /**
     * The channel is joined only when both the response and its token are non-null, with roomId as
     * the channel name and userId as the account. The floating panel is shown even when the
     * response is null.
     */
    override fun setAgoraTokenData(data: AgoraTokenBean?) {
        data?.run {
            token?.run {
                rtcEngine?.setAudioProfile(1, 5)
                rtcEngine?.registerLocalUserAccount(agoraAppId, userId)
                rtcEngine?.joinChannelWithUserAccount(this, roomId, userId)
            }
        }
        initEasyFloat()
    }

    /**
     * Last position the panel was dragged to. They start at 0, serve as fallbacks for the stored
     * location, and are written to GameUser on pause.
     */
    private var currentX = 0
    private var currentY = 0

    /**
     * The float window belongs to this activity only, starts at the stored location, can be
     * dragged, and snaps to a horizontal edge.
     */
    private fun initEasyFloat() {
        val mVisibilityX = GameUser.getFloatViewX(currentX)
        val mVisibilityY = GameUser.getFloatViewY(currentY)
        EasyFloat.with(this)
                .setLayout(R.layout.float_layout) { view: View -> initFloatView(view) }
                .setShowPattern(ShowPattern.CURRENT_ACTIVITY)
                .setSidePattern(SidePattern.RESULT_HORIZONTAL)
                .setGravity(Gravity.RIGHT)
                .setDragEnable(true)
                .hasEditText(false)
                .setLocation(mVisibilityX, mVisibilityY)
                .setMatchParent(widthMatch = false, heightMatch = false)
                .registerCallback {
                    // Records where a drag ended, with the coordinates truncated to whole pixels.
                    dragEnd {
                        currentX = it.x.toInt()
                        currentY = it.y.toInt()
                    }
                }
                .show()
    }

    /**
     * These default to true and are overwritten from GameUser by initMSState and onResume.
     */
    private var isMicrophoneState = true
    private var isSpeakerState = true

    /**
     * Builds one of three panel forms: the game path shows the microphone and speaker buttons; a
     * hall page without an end time is narrowed to 44dp; a hall page with an end time widens to
     * 167dp and shows the countdown.
     */
    private fun initFloatView(view: View) {
        fvContent = view.findViewById(R.id.fvContent)
        fvBack = view.findViewById(R.id.fvBack)
        fvMicrophone = view.findViewById(R.id.fvMicrophone)
        fvSpeaker = view.findViewById(R.id.fvSpeaker)
        fvTime = view.findViewById(R.id.fvTime)
        fvTvTime = view.findViewById(R.id.fvTvTime)
        if (!isHallStartPage) {
            fvContent?.setBackgroundResource(R.drawable.ic_speaker_microphone_back_bg)
            fvMicrophone?.visibility = View.VISIBLE
            fvSpeaker?.visibility = View.VISIBLE
            initMSState(fvMicrophone, fvSpeaker)
        } else {
            if (ringMatchEndTime == 0L) {
                fvContent?.setBackgroundResource(R.drawable.ic_easy_float_back_bg)
                // The width is changed on the existing layout params before the panel is first
                // laid out.
                val layoutParams = fvContent?.layoutParams
                layoutParams?.width = ConvertUtils.dp2px(44F)
            } else {
                val layoutParams = fvContent?.layoutParams
                layoutParams?.width = ConvertUtils.dp2px(167F)
                fvContent?.setBackgroundResource(R.drawable.ic_speaker_microphone_back_long_bg)
                fvTime?.visibility = View.VISIBLE
                fvTvTime?.visibility = View.VISIBLE
                initChronometerTime()
            }
        }
        fvBack?.setOnClickListener {
            closeGamePage()
        }

        // Flips the speaker state, persists it, and mutes every remote audio stream while the
        // speaker is off.
        fvSpeaker?.setOnClickListener {
            if (isSpeakerState) {
                isSpeakerState = false
                fvSpeaker?.setImageResource(R.drawable.close_speaker_icon)
                ToastUtils.showToast(getString(R.string.speaker_off))
            } else {
                isSpeakerState = true
                fvSpeaker?.setImageResource(R.drawable.ic_open_speaker_icon)
                ToastUtils.showToast(getString(R.string.speaker_on))
            }
            GameUser.setSpeakerState(isSpeakerState)
            rtcEngine?.muteAllRemoteAudioStreams(!isSpeakerState)
        }

        // Flips the microphone state, persists it, and stops or restarts local audio capture to
        // match.
        fvMicrophone?.setOnClickListener {
            if (isMicrophoneState) {
                isMicrophoneState = false
                fvMicrophone?.setImageResource(R.drawable.colse_microphone_icon)
                ToastUtils.showToast(getString(R.string.microphone_off))
            } else {
                isMicrophoneState = true
                fvMicrophone?.setImageResource(R.drawable.ic_open_microphone_icon)
                ToastUtils.showToast(getString(R.string.microphone_on))
            }
            GameUser.setMicrophoneState(isMicrophoneState)
            rtcEngine?.enableLocalAudio(isMicrophoneState)
        }
    }

    /**
     * Starts a countdown to ringMatchEndTime. It does nothing when that value is 0 and shows a
     * zero text when the end time has already passed.
     */
    private fun initChronometerTime() {
        if (ringMatchEndTime == 0L) {
            return
        }
        if (ringMatchEndTime <= System.currentTimeMillis()) {
            fvTvTime?.text = "剩余00:00"
            return
        }
        fvTime?.stop()
        fvTime?.format = "剩余%s"; //时间显示格式
        //ringMatchEndTime  设置的结束时间
        //System.currentTimeMillis() 当前时间
        val setBase: Long = ringMatchEndTime.minus(System.currentTimeMillis()).plus(SystemClock.elapsedRealtime())
        fvTime?.base = setBase//计数器开始时间
        try {
            // setCountDown was added in API 24; on older platforms the call throws an Error, which
            // is caught here so the chronometer still starts.
            fvTime?.isCountDown = (true)//true 是倒计时
        } catch (e: Error) {
            e.printStackTrace()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // 事件绑定
        fvTime?.start()

        // Each tick writes the remaining time into the separate fvTvTime text view; once
        // elapsedRealtime reaches the base, the chronometer stops.
        fvTime?.onChronometerTickListener = (Chronometer.OnChronometerTickListener { cArg ->
            val countUpTime = SystemClock.elapsedRealtime() - cArg.base
            if (countUpTime < 0) { //如果小于0说明，倒计时还没结束
                val hms: String = setDuringTime(Math.abs(countUpTime))
                fvTvTime?.text = hms
            } else {
                // 当计时等于0时执行的操作
                fvTime?.stop()
            }
        })
    }

    /**
     * Applies the persisted states to both the engine and the icons. On the game path it runs
     * while the panel is inflated after the token arrives, so the engine already exists.
     */
    private fun initMSState(ivMicrophone: ImageView?, ivSpeaker: ImageView?) {
        isMicrophoneState = GameUser.microphoneState
        rtcEngine?.enableLocalAudio(isMicrophoneState)
        if (isMicrophoneState) {
            ivMicrophone?.setImageResource(R.drawable.ic_open_microphone_icon)
        } else {
            ivMicrophone?.setImageResource(R.drawable.colse_microphone_icon)
        }

        isSpeakerState = GameUser.speakerState
        rtcEngine?.muteAllRemoteAudioStreams(!isSpeakerState)
        if (isSpeakerState) {
            ivSpeaker?.setImageResource(R.drawable.ic_open_speaker_icon)
        } else {
            ivSpeaker?.setImageResource(R.drawable.close_speaker_icon)
        }
    }


    /**
     * StartGoodPageEvent opens the goods page for the given goodsId; the close and countdown
     * events refresh the hall before finishing; on Android 10 and later the text copy is deferred
     * 500 ms on the main looper.
     */
    override fun onMessageEvent(event: Any?) {
        super.onMessageEvent(event)
        when (event) {
            is StartGoodPageEvent -> {
                startActivity(Intent(this, CommodityInfoActivity::class.java).putExtra("goodsId", event.goodsId))
            }
            is CloseWebPageEvent -> {
                eventBus.post(GameHallRefreshEvent())
                finish()
            }
            is WebCutContentEvent -> {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    Handler(Looper.getMainLooper()).postDelayed({
                        ClipboardUtils.copyText(event.text)
                        ToastUtils.showToast("文本剪切成功")
                    }, 500)
                } else {
                    ClipboardUtils.copyText(event.text)
                    ToastUtils.showToast("文本剪切成功")
                }
            }
            is GamePageGameCountDownEvent -> {
                // The hall refresh is posted before the countdown event, and both are posted
                // before this activity finishes.
                eventBus.post(GameHallRefreshEvent())
                eventBus.post(GameCountDownEvent())
                finish()
            }
        }
    }

    /**
     * onStart runs each time the activity becomes visible, so the isRegistered check prevents a
     * double registration. Unregistering happens only in onDestroy, so events still arrive while
     * the activity is stopped.
     */
    override fun onStart() {
        super.onStart()
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    /**
     * Restores the user's stored choices, which onPause overrode without persisting its own
     * values.
     */
    override fun onResume() {
        super.onResume()
        isMicrophoneState = GameUser.microphoneState
        rtcEngine?.enableLocalAudio(isMicrophoneState)
        isSpeakerState = GameUser.speakerState
        rtcEngine?.muteAllRemoteAudioStreams(!isSpeakerState)
    }

    /**
     * Silences the microphone and all remote audio whatever the toggles show, leaving GameUser
     * unchanged so that onResume can restore the choices. The panel position is saved here too.
     */
    override fun onPause() {
        super.onPause()
        rtcEngine?.enableLocalAudio(false)
        rtcEngine?.muteAllRemoteAudioStreams(true)
        GameUser.setFloatViewX(currentX)
        GameUser.setFloatViewY(currentY)
    }

    /**
     * Stops the countdown, leaves the channel and destroys the engine before the WebView is torn
     * down. The WebView is detached, stopped, has JavaScript disabled, is pointed at about:blank,
     * and is then destroyed and nulled. EventBus is unregistered last.
     */
    override fun onDestroy() {
        fvTime?.stop()
        leaveChannel()
        RtcEngine.destroy()
        super.onDestroy()
        try {
            webView?.run {
                val parent = this.parent
                if (parent != null) {
                    (parent as ViewGroup).removeView(this)
                }
                stopLoading()
                settings.javaScriptEnabled = false
                loadUrl("about:blank")
                removeAllViews()
                this@GameActivity.findViewById<RelativeLayout>(R.id.webLayout).removeView(webView)
                try {
                    destroy()
                    webView = null
                } catch (ignored: Throwable) {
                    ignored.printStackTrace()
                }
            }
        } catch (e: Exception) {
            Log.e(TAG, "${e.message.toString()}")
        }
        EventBus.getDefault().unregister(this)
    }

    private fun leaveChannel() {
        rtcEngine?.leaveChannel()
    }

    /**
     * A month counts as 30 days, and only the units from the largest non-zero one down are shown.
     * For example, 90,061,000 ms gives day 1, hour 1, minute 1 and second 1, formatted as
     * 1:01:01:01 after the prefix; the month and day are not zero-padded.
     */
    private fun setDuringTime(timeDifference: Long): String {
        val df = DecimalFormat("00")
        val month = timeDifference / (24 * 30 * 60 * 60 * 1000L)
        val day = timeDifference % (24 * 30 * 60 * 60 * 1000L) / (24 * 60 * 60 * 1000L)
        val hour = timeDifference % (24 * 60 * 60 * 1000L) / (60 * 60 * 1000L)
        val minute = timeDifference % (60 * 60 * 1000L) / (60 * 1000L)
        val second = timeDifference % (60 * 1000L) / 1000L
        return if (timeDifference >= 24 * 30 * 60 * 60 * 1000L) {
            "剩余" + month + ":" + day + ":" + df.format(hour) + ":" + df.format(minute) + ":" + df.format(second)
        } else if (timeDifference >= 24 * 60 * 60 * 1000L) {
            "剩余" + day + ":" + df.format(hour) + ":" + df.format(minute) + ":" + df.format(second)
        } else if (timeDifference >= 60 * 60 * 1000L) {
            "剩余" + df.format(hour) + ":" + df.format(minute) + ":" + df.format(second)
        } else if (timeDifference >= 60 * 1000L) {
            "剩余" + df.format(minute) + ":" + df.format(second)
        } else {
            "剩余00:" + df.format(second)
        }
    }

    /**
     * Back never finishes the activity directly; it always goes through the exit confirmation.
     * Other keys get the default handling.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        when (keyCode) {
            KeyEvent.KEYCODE_BACK -> {
                closeGamePage()
                return true
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * The left button only dismisses the dialog. The right button posts a hall refresh and then
     * finishes.
     */
    private fun closeGamePage() {
        val dialog = CommonDialog(this)
        dialog.setTitle("是否退出游戏？")
        dialog.setOnLeftListener({
            dialog.dismiss()
        }, "不了")
        dialog.setOnRightListener({
            dialog.dismiss()
            eventBus.post(GameHallRefreshEvent())
            finish()
        }, "退出")
        dialog.show()
    }

    /**
     * Intent keys for callers starting this activity; the end time is given in epoch milliseconds.
     */
    companion object {
        const val KEY_GAME_HALL_START_PAGE: String = "key_game_hall_start_page"
        const val KEY_GAME_COMPETITION_END_TIME: String = "key_game_competition_end_time" //  赛程结束时间
    }
}
