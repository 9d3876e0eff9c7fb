/*
 * Runs the one-to-one audio or video call screen for both the caller and the invited callee, on
 * top of the NERtc engine and the call helpers of its superclass. onCreate fills in the other
 * party, shows the starting layout for the role and channel type, then asks for permissions; only
 * a grant dials out or starts ringing and applies the audio and preview settings. After that,
 * P2PCallDelegate's callbacks drive the screen: the peer entering or the first decoded video frame
 * switches to the in-call layout and timer, while cancel, reject, busy, hang-up, timeout and error
 * events close it. Button taps send cancel, reject, accept and hang-up requests, and their result
 * codes decide whether to leave the channel and close. A main-thread handler carries the delayed
 * UI messages and closes, and releaseResources frees media on exit.
 */
package com.lorlara.chat.view.activity.audio_video

import android.content.Context
import android.media.AudioManager
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.os.SystemClock
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.widget.Chronometer
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.KeyboardUtils
import com.bumptech.glide.Glide
import com.gyf.immersionbar.BarHide
import com.gyf.immersionbar.ImmersionBar
import com.netease.lava.api.IVideoRender
import com.netease.lava.nertc.sdk.NERtc
import com.netease.lava.nertc.sdk.NERtcEx
import com.netease.lava.nertc.sdk.NERtcParameters
import com.netease.lava.nertc.sdk.video.NERtcVideoConfig
import com.netease.lava.nertc.sdk.video.NERtcVideoView
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.RequestCallbackWrapper
import com.netease.nimlib.sdk.avsignalling.constant.ChannelType
import com.netease.nimlib.sdk.avsignalling.model.ChannelFullInfo
import com.netease.nimlib.sdk.avsignalling.model.SignallingPushConfig
import com.netease.nimlib.sdk.msg.MsgService
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo
import com.netease.nimlib.sdk.util.Entry
import com.netease.yunxin.nertc.nertcvideocall.bean.InvitedInfo
import com.netease.yunxin.nertc.nertcvideocall.model.JoinChannelCallBack
import com.netease.yunxin.nertc.nertcvideocall.model.NERTCCallingDelegate
import com.netease.yunxin.nertc.nertcvideocall.model.NERTCVideoCall
import com.netease.yunxin.nertc.nertcvideocall.model.PushConfigProvider
import com.netease.yunxin.nertc.ui.base.AVChatSoundPlayer
import com.netease.yunxin.nertc.ui.p2p.NERtcCallDelegateForP2P
import com.lorlara.chat.ChatApp
import com.lorlara.chat.R
import com.lorlara.chat.common.utils.PermissionReqUtils
import com.lorlara.chat.common.utils.ToastUtils
import com.lorlara.chat.common.utils.expand.goneHide
import com.lorlara.chat.common.utils.expand.setBackGroundFilletByUri
import com.lorlara.chat.common.utils.expand.show
import com.lorlara.chat.common.utils.global.GlobalUser
import com.lorlara.chat.data.bean.audio_video.CallAudioVideoExceptionEvent
import com.lorlara.chat.data.chat.getLocalUser
import com.lorlara.chat.view.dialog.CommonDialog

/**
 * 一对一呼叫
 */
class P2PCallAudioVideoActivity : CallAudioVideoTransferActivity(), View.OnClickListener {
    /**
     * Caller and callee profiles, looked up from local data in onCreate; either may be null, so
     * every use reads the name and avatar through safe calls.
     */
    private var callingInfo: NimUserInfo? = null
    private var calledInfo: NimUserInfo? = null
    /**
     * callingUserId is always the inviter's account; calledUserId is the configured target when
     * this side dials, and the signed-in account when this side was invited.
     */
    private var callingUserId: String? = null
    private var calledUserId: String? = null
    /**
     * Set when the first remote video frame is decoded, and reused when the local view is tapped
     * to swap the two video surfaces.
     */
    private var remoteUserId: String? = null
    /**
     * Hands-free and mute toggles driven by the audio buttons; both start off, which matches the
     * earpiece routing set for audio calls.
     */
    private var isAudioHandsFree = false
    private var isMute = false
    /**
     * True only between starting the local preview and stopping it, so destroyPreviewVideo stops
     * and releases the preview just once.
     */
    private var startPreview = false
    /**
     * Becomes true when the peer enters an audio call; until then the audio hang-up button cancels
     * the invitation instead of hanging up.
     */
    private var isAudioCallInProgress = false
    /**
     * Tracks whether the connected video controls and the timer are visible; message 1 and taps on
     * the remote view change it.
     */
    private var isVideoLayout = true
    /**
     * When true, remote video renders in remoteVideoView and local video in localVideoView; each
     * tap on the local view flips it and swaps the two.
     */
    private var isSizeSmallVideoSwitch = true
    /**
     * Main-thread handler for delayed UI work. Message 1 auto-hides the connected video controls,
     * message 2 warns that the peer may be away, and posted runnables close the page.
     * releaseResources clears all of them.
     */
    private val handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                // Only flips the flag and hides the views; a later tap on the remote view shows
                // them again.
                1 -> {
                    isVideoLayout = false
                    goneHide(findViewById<ConstraintLayout>(R.id.clVideoConnectLayout))
                    goneHide(findViewById<Chronometer>(R.id.tvTime))
                }
                2 -> ToastUtils.showLongToast("对方手机可能不在身边，建议稍后再试")
            }
        }
    }

    override fun provideLayoutId(): Int {
        return R.layout.activity_p2p_audio_audio_video
    }

    override fun provideRtcDelegate(): NERTCCallingDelegate {
        return P2PCallDelegate()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        ImmersionBar.with(this).hideBar(BarHide.FLAG_HIDE_BAR).init()
        KeyboardUtils.hideSoftInput(window)
        // callParam comes from the superclass; it sets both the role (isCalled) and the channel
        // type, which every branch below uses.
        callingUserId = callParam.callerAccId
        calledUserId = if (!callParam.isCalled) {
            callParam.p2pCalledAccId
        } else {
            GlobalUser.account
        }
        callingInfo = callingUserId?.getLocalUser()
        calledInfo = calledUserId?.getLocalUser()
        // The views and the other party's details are filled in before permissions are asked, so
        // the screen already shows who is on the call while the prompt is open.
        initView()
        setVideoInfo()
        setAudioInfo()
        // Picks one of four starting layouts from the role and the channel type; any other channel
        // type shows none of them.
        if (!callParam.isCalled) {
            when {
                callParam.channelType == ChannelType.AUDIO.value -> {
                    show(findViewById<ConstraintLayout>(R.id.clAudioInfo))   //底部基础信息
                    show(findViewById<ConstraintLayout>(R.id.clAudioCallLayout)) //音频呼叫情况下的界面
                }
                callParam.channelType == ChannelType.VIDEO.value -> {
                    show(findViewById<Group>(R.id.videoCallingGroup))  //视频呼叫情况的界面
                }
            }
        } else {
            if (callParam.channelType == ChannelType.AUDIO.value) {
                show(findViewById<ConstraintLayout>(R.id.clAudioInfo))    //底部基础信息
                show(findViewById<ConstraintLayout>(R.id.clAudioCalledLayout)) //音频接听情况下的界面
            } else if (callParam.channelType == ChannelType.VIDEO.value) {
                show(findViewById<Group>(R.id.videoCalledGroup)) // 视频接听情况下的界面
            }
        }
        // The call is only dialled or rung after permission is granted, through
        // initCallingPartyCalled.
        accessPermission()
    }

    private fun initView() {
        findViewById<ImageView>(R.id.ivVideoCallingCancel).setOnClickListener(this)
        findViewById<ImageView>(R.id.ivVideoCalledReject).setOnClickListener(this)
        findViewById<ImageView>(R.id.ivVideoCalledAccept).setOnClickListener(this)
        findViewById<ImageView>(R.id.ivVideoConnectSwitch).setOnClickListener(this)
        findViewById<ImageView>(R.id.ivVideoConnectHangUp).setOnClickListener(this)
        findViewById<NERtcVideoView>(R.id.remoteVideoView).setOnClickListener(this)
        findViewById<NERtcVideoView>(R.id.localVideoView).setOnClickListener(this)

        findViewById<ImageView>(R.id.ivAudioCalledReject).setOnClickListener(this)
        findViewById<ImageView>(R.id.ivAudioCalledAccept).setOnClickListener(this)
        findViewById<ImageView>(R.id.ivAudioMute).setOnClickListener(this)
        findViewById<ImageView>(R.id.ivAudioMute).isEnabled=false
        findViewById<ImageView>(R.id.ivAudioHangUp).setOnClickListener(this)
        findViewById<ImageView>(R.id.ivAudioHandsFree).setOnClickListener(this)
    }

    private fun accessPermission() {
        // The permission result decides whether the call starts at all.
        PermissionReqUtils.audioVideoCalleePermission(this, object : PermissionReqUtils.OnPermissionCallBack() {
            override fun onGranted() {
                super.onGranted()
                initCallingPartyCalled()
            }

            // Only the callee rejects and closes on denial. The caller side stays on the page
            // without having dialled, unless refused in the rationale dialog, which closes it.
            override fun onDenied() {
                super.onDenied()
                if (callParam.isCalled) {
                    reject()
                    soundStop()
                    finishPage()
                }
            }

            // When permission is permanently denied, only the callee gets a dialog that cannot be
            // dismissed. Both of its buttons reject the invitation, stop the ringer and close the
            // page; the right one also opens this app's system settings page.
            override fun onAVCallDeniedForever(denied: MutableList<String>) {
                super.onAVCallDeniedForever(denied)
                if (callParam.isCalled) {
                    val dialogAccessPermissions = CommonDialog(this@P2PCallAudioVideoActivity)
                    dialogAccessPermissions.setTitle("权限请求说明")
                    dialogAccessPermissions.setTitleSubtitle("当前功能需要申请相机和麦克风和存储和蓝牙权限，是否同意此申请？")
                    dialogAccessPermissions.setCancelable(false)
                    dialogAccessPermissions.setOnLeftListener({
                        dialogAccessPermissions.dismiss()
                        reject()
                        soundStop()
                        finishPage()
                    }, ChatApp.context.getString(R.string.dialog_permission_refuse), 18)
                    dialogAccessPermissions.setOnRightListener({
                        dialogAccessPermissions.dismiss()
                        reject()
                        soundStop()
                        finishPage()
                        AppUtils.launchAppDetailsSettings(ChatApp.context.packageName)
                    }, ChatApp.context.getString(R.string.dialog_permission_go_setting), 18)
                    dialogAccessPermissions.show();
                }
            }


        })
    }

    /**
     * Starts the signalling side first. Then, for both roles, it applies the engine audio settings
     * and, for video, the local preview.
     */
    private fun initCallingPartyCalled() {
        if (!callParam.isCalled) {
            //主叫信息
            callOut()
        } else {
            //被叫信息
            callIn()
        }
        setAudioVideoProperty() //音视频属性设置
        localPreview()//本地预览画面
    }


    /**
     * 设置离线推送
     */
    private fun setPushDeploy() {
        var pushConfigProvider = object : PushConfigProvider {
            override fun providePushConfig(info: InvitedInfo?): SignallingPushConfig? {
                var pushConfig: SignallingPushConfig? = null
                if (info != null) {
                    var content = ""
                    val pushTitle = when (callParam.channelType) {
                        1 -> {
                            "音频聊天"
                        }
                        2 -> {
                            "视频聊天"
                        }
                        else -> {
                            "网络通话"
                        }
                    }
                    content = "${callingInfo?.name}邀请你加入$pushTitle"
                    val pushPayload = mapOf("vivoField" to mapOf("classification" to 1))
                    pushConfig =
                        SignallingPushConfig(
                            true,
                            pushTitle,
                            content,
                            pushPayload
                        )
                }
                return pushConfig
            }

        }
        videoCall.setPushConfigProvider(pushConfigProvider)
    }

    /**
     * 设置音视频属性
     */
    private fun setAudioVideoProperty() {
        // Turns on AI noise suppression through the engine parameters before any profile is
        // chosen.
        val param = NERtcParameters()
        param[NERtcParameters.KEY_AUDIO_AI_NS_ENABLE] = true
        NERtcEx.getInstance().setParameters(param)
        // Audio calls route to the earpiece; video calls use the front camera and the loudspeaker.
        if (callParam.channelType == ChannelType.AUDIO.value) {
            NERtcEx.getInstance().setAudioProfile(1, 1)
            setSpeakerphoneOn(false)
        } else if (callParam.channelType == ChannelType.VIDEO.value) {
            val config = NERtcVideoConfig()
            config.frontCamera = true
            NERtc.getInstance().setLocalVideoConfig(config)
            setSpeakerphoneOn(true)
        }
    }

    /**
     * Switches the device AudioManager, not the RTC engine, to speakerphone; finishPage and
     * releaseResources call it on the way out.
     */
    private fun setSystemSpeakerphoneOn() {
        val mAudioManager = getSystemService(Context.AUDIO_SERVICE) as AudioManager
        mAudioManager.setSpeakerphoneOn(true)
    }

    /**
     * 切换扬声器
     *
     * @param isSpeakerphoneOn true;切换扬声器，false；关闭扬声器
     */
    private fun setSpeakerphoneOn(isSpeakerphoneOn: Boolean) {
        NERtcEx.getInstance().setSpeakerphoneOn(isSpeakerphoneOn)
    }

    /**
     * 本地预览画面
     */
    private fun localPreview() {
        // Video only: the preview view is shown and bound as the local canvas before the call
        // connects, and startPreview records this so the preview can be stopped later.
        if (callParam.channelType == ChannelType.VIDEO.value) {
            Log.e(TAG, "预览画面")
            show(findViewById<NERtcVideoView>(R.id.previewLocalView))
            NERtc.getInstance().setupLocalVideoCanvas(findViewById<NERtcVideoView>(R.id.previewLocalView))
            NERtcEx.getInstance().startVideoPreview()
            startPreview = true
        }
    }

    /**
     * 设置视频通话的顶部头像和名称
     */
    private fun setVideoInfo() {
        // Shows the other party: the caller sees the callee's avatar and name, and the callee sees
        // the caller's. A null avatar is passed as an empty string, together with the default
        // portrait drawable and a 6f corner radius.
        if (!callParam.isCalled) {
            findViewById<ImageView>(R.id.ivVideoCalledInfoHead).setBackGroundFilletByUri(calledInfo?.avatar ?: "", R.drawable.ic_user_portrait, 6f)
            findViewById<TextView>(R.id.tvVideoCalledInfoName).text = calledInfo?.name
        } else {
            findViewById<ImageView>(R.id.ivVideoCallingInfoHead).setBackGroundFilletByUri(callingInfo?.avatar ?: "", R.drawable.ic_user_portrait, 6f)
            findViewById<TextView>(R.id.tvVideoCallingInfoName).text = callingInfo?.name
        }
    }

    /**
     * 设置音频通话的顶部头像和名称
     */
    private fun setAudioInfo() {
        // Makes the same choice as setVideoInfo for the audio header; the callee also gets an
        // invitation tip, which is hidden once the peer enters.
        if (!callParam.isCalled) {
            findViewById<ImageView>(R.id.ivAudioInfoHead).setBackGroundFilletByUri(calledInfo?.avatar ?: "", R.drawable.ic_user_portrait, 6f)
            findViewById<TextView>(R.id.tvAudioInfoName).text = calledInfo?.name
        } else {
            findViewById<TextView>(R.id.tvAudioInfoTip).text = "邀请你进行语音通话"
            findViewById<ImageView>(R.id.ivAudioInfoHead).setBackGroundFilletByUri(callingInfo?.avatar ?: "", R.drawable.ic_user_portrait, 6f)
            findViewById<TextView>(R.id.tvAudioInfoName).text = callingInfo?.name
        }
    }

    /**
     * 主叫呼出方法
     */
    private fun callOut() {
        // The connecting tone keeps playing until soundStop runs, for example in onUserEnter or
        // when the page closes.
        soundPlayer(AVChatSoundPlayer.RingerTypeEnum.CONNECTING)
        // After doCall, a 20000 ms reminder (message 2) is queued. onUserEnter removes it for
        // audio and onFirstVideoFrameDecoded for video, so it only shows when neither happens
        // within 20 seconds.
        doCall(object : JoinChannelCallBack {
            override fun onJoinChannel(channelFullInfo: ChannelFullInfo?) {
                Log.e(TAG, "呼叫成功")
                Log.e(TAG + "Err", GsonUtils.toJson(channelFullInfo))

            }

            // Code 10201 is logged as the peer being offline and returns without closing, so the
            // page keeps waiting for the delegate's timeout. Any other failure posts a
            // CallAudioVideoExceptionEvent, leaves the channel and closes.
            override fun onJoinFail(msg: String?, code: Int) {
                if (code == 10201) {
                    Log.e(TAG, "对方离线")
                    return
                }
                eventBus.post(CallAudioVideoExceptionEvent())
                Log.e(TAG, "$code+${msg}呼叫失败")
                leaveOnFinish()
            }

        })
        //20秒后仍未接通时提示对方可能不在身边
        handler.sendEmptyMessageDelayed(2, 20000L)
    }

    /**
     * 接收通话方法
     */
    private fun callIn() {
        // If the current state is 0, the callee hangs up and closes without ringing; any other
        // state plays the incoming ring.
        if (NERTCVideoCall.sharedInstance().currentState == 0) {
            hangUpAndFinish()
            return
        }
        soundPlayer(AVChatSoundPlayer.RingerTypeEnum.RING)
    }

    private fun accept() {
        val account: String? = GlobalUser.account
        // A null or blank signed-in account shows a toast and rejects the invitation instead of
        // joining.
        if (account.isNullOrBlank()) {
            ToastUtils.showToast("用户异常，用户ID为空")
            reject()
            return
        }
        doAccept(object : JoinChannelCallBack {
            override fun onJoinChannel(channelFullInfo: ChannelFullInfo) {
                ToastUtils.showToast("正在接通中...")
            }

            // Code 408 leaves and closes. Of the other codes, only 10201, 10202, 10404, 10408 and
            // 10409 leave and close, with a dropped-peer toast for the first two; any other
            // failure only logs and keeps the page open.
            override fun onJoinFail(msg: String, code: Int) {
                if (code == 408) {
                    Log.e(TAG, "Accept timeout normal:$code")
                    ToastUtils.showToast("Accept timeout normal")
                    leaveOnFinish()
                } else {
                    Log.e(TAG, "Accept normal failed:$code")
                    if (code == 10201 || code == 10202 || code == 10404 || code == 10408 || code == 10409) {
                        if (code == 10201 || code == 10202) {
                            ToastUtils.showToast("对方已经掉线")
                        }
                        leaveOnFinish()
                    }
                }
            }
        })
    }

    private fun reject() {
        // Handles the reject result: 200 closes the page, 1000 and the codes 10404, 10201, 10202,
        // 10408 and 10409 leave the channel and close, 408 shows a timeout toast and keeps the
        // page, and other codes only log.
        doReject(object : RequestCallbackWrapper<Void?>() {
            override fun onResult(code: Int, result: Void?, exception: Throwable?) {
                when (code) {
                    200 -> {
                        Log.e(TAG, "拒绝成功")
                        finishPage()
                    }
                    1000 -> {
                        Log.e(TAG, "拒绝异常 reject failed onException", exception)
                        leaveOnFinish()
                    }
                    408 -> {
                        Log.e(TAG, "拒绝失败 reject failed error code = $code")
                        ToastUtils.showToast("拒绝失败，操作超时")
                    }
                    else -> {
                        Log.e(TAG, "拒绝失败 reject failed error code = $code")
                        when (code) {
                            10404, 10201, 10202, 10408, 10409 ->
                                leaveOnFinish()
                        }
                    }
                }
            }
        })
    }

    private fun cancelAndFinish() {
        Log.e(TAG, "cancelAndFinish.")
        // Every result except 10410 stops the sound and closes the page; 10410 returns and leaves
        // the page as it is.
        doCancel(object : RequestCallbackWrapper<Void?>() {
            override fun onResult(code: Int, result: Void?, exception: Throwable?) {
                when (code) {
                    200 -> {
                        Log.e(TAG, "取消成功")
                        soundStop()
                        finishPage()
                    }
                    1000 -> {
                        Log.e(TAG, "cancel Failed", exception)
                        soundStop()
                        finishPage()
                    }
                    10410 -> {
                        return
                    }
                    else -> {
                        soundStop()
                        finishPage()
                    }
                }
            }
        })
    }

    /**
     * Closes without waiting: the hang-up result only reaches HangUpAndFinishCallback, which logs
     * it.
     */
    private fun hangUpAndFinish() {
        Log.e(TAG, "hangupAndFinish.")
        soundStop()
        doHangup(HangUpAndFinishCallback())
        finishPage()
    }

    private fun leaveOnFinish() {
        // The try lets a throwing doLeave still reach finishPage; the leave result itself is only
        // logged by LeaveOnFinishCallback.
        try {
            doLeave(LeaveOnFinishCallback())
        } catch (e: Exception) {
            e.printStackTrace()
        }
        finishPage()
    }

    /**
     * 关闭异常处理
     *
     */
    private fun oppositeSideHangUp(userId: String?, context: String) {
        // Reached from onCallEnd, onUserLeave and onUserDisconnect. It ignores a destroyed
        // activity and any event whose userId is empty or equals the signed-in account. So only
        // the other party's departure shows the passed text, stops the timer and sound, and posts
        // the close.
        val account: String? = GlobalUser.account
        if (isDestroyed) {
            return
        }
        if (!userId.isNullOrEmpty() && !account.isNullOrEmpty()) {
            if (account != userId) {
                ToastUtils.showLongToast(context)
                findViewById<Chronometer>(R.id.tvTime).stop()
                soundStop()
                handler.postDelayed({ finishPage() }, DELAY_TIME)
            }
        }
    }

    private fun setupLocalVideo() {
        // Binds the small local view through videoCall once connected; it takes the place of the
        // preview view used before connection.
        show(findViewById<NERtcVideoView>(R.id.localVideoView))
        videoCall.setupLocalView(findViewById<NERtcVideoView>(R.id.localVideoView))
    }

    private fun destroyPreviewVideo() {
        // Guarded by startPreview, so a second call does nothing. The preview view is hidden and
        // released before setupLocalVideo binds localVideoView.
        if (startPreview) {
            NERtcEx.getInstance().stopVideoPreview()
            goneHide(findViewById<NERtcVideoView>(R.id.previewLocalView))
            findViewById<NERtcVideoView>(R.id.previewLocalView).release()
            startPreview = false
        }
    }

    private fun setupRemoteVideo(userId: String?) {
        // 远端画面容器
        show(findViewById<NERtcVideoView>(R.id.remoteVideoView))
        findViewById<NERtcVideoView>(R.id.remoteVideoView).setScalingType(IVideoRender.ScalingType.SCALE_ASPECT_FIT)
        videoCall.setupRemoteView(findViewById<NERtcVideoView>(R.id.remoteVideoView), userId)
    }

    /**
     * 计时器
     */
    private fun setTime() {
        // The base is set to the current elapsed realtime, so the chronometer counts up from the
        // moment of connection; "%s" keeps its default elapsed text.
        show(findViewById<Chronometer>(R.id.tvTime))
        findViewById<Chronometer>(R.id.tvTime).format = "%s"
        findViewById<Chronometer>(R.id.tvTime).base = SystemClock.elapsedRealtime()
        findViewById<Chronometer>(R.id.tvTime).start()
    }

    /**
     * Enables local audio capture once the peer enters an audio call; releaseResources disables it
     * again for non-video calls.
     */
    private fun setupLocalAudio() {
        //音频通话需要使用音频流采集
        NERtc.getInstance().enableLocalAudio(true)
    }

    override fun onStart() {
        super.onStart()
    }

    override fun onResume() {
        super.onResume()
        // Marks all sessions as being chatted in while the screen is visible; onPause resets this
        // to none.
        NIMClient.getService(
            MsgService::class.java
        ).setChattingAccount(MsgService.MSG_CHATTING_ACCOUNT_ALL, SessionTypeEnum.None)
    }

    override fun onPause() {
        super.onPause()
        NIMClient.getService(
            MsgService::class.java
        ).setChattingAccount(
            MsgService.MSG_CHATTING_ACCOUNT_NONE,
            SessionTypeEnum.None
        )
    }


    private fun releaseResources(isCall: Boolean = true) {
        // Local cleanup on every exit. It stops the timer, drops all pending handler messages and
        // runnables so no delayed toast or close fires later, and stops the ringer. Then it
        // releases the video views or disables local audio, depending on the channel type.
        findViewById<Chronometer>(R.id.tvTime).stop()
        handler.removeCallbacksAndMessages(null)
        soundStop()
        if (callParam.channelType == ChannelType.VIDEO.value) {
            NERtcEx.getInstance().stopVideoPreview()
            NERtcEx.getInstance().enableLocalVideo(false)
            findViewById<NERtcVideoView>(R.id.previewLocalView).release()
            findViewById<NERtcVideoView>(R.id.remoteVideoView).release()
            findViewById<NERtcVideoView>(R.id.localVideoView).release()
        } else {
            NERtcEx.getInstance().enableLocalAudio(false)
        }
        // Only the back-dialog path passes true. Each check re-reads videoCall.currentState,
        // mapping 2 to cancel, 3 to hang up and 1 to reject, and the page closes whatever the
        // state; onDestroy passes false and skips signalling.
        if (isCall) {
            if (videoCall.currentState == 2) {
                cancelAndFinish()
            }
            if (videoCall.currentState == 3) {
                hangUpAndFinish()
            }
            if (videoCall.currentState == 1) {
                reject()
            }
            finishPage()
        }
        // Runs on both paths, after cleanup, to set device audio back to speakerphone.
        setSystemSpeakerphoneOn()
    }

    private fun finishPage() {
        setSystemSpeakerphoneOn()
        if (!isFinishing || !isDestroyed) {
            finish()
        }
    }

    override fun onBackPressed() {
        // Back never closes the page directly: it asks for confirmation, and only the right-hand
        // button tears down the call through releaseResources.
        val calling = CommonDialog(this@P2PCallAudioVideoActivity)
        calling.setTitle("退出当前通话")
        calling.setTitleSubtitle("您确定要退出当前通话吗")
        calling.setOnLeftListener({ calling.dismiss() }, "取消")
        calling.setOnRightListener({
            calling.dismiss()
            releaseResources()
        }, "退出通话")
        calling.show()
    }

    override fun onDestroy() {
        // Cleanup runs before super with isCall false, so destroying the activity releases media
        // but sends no cancel, hang-up or reject.
        releaseResources(false)
        super.onDestroy()
    }

    override fun onClick(v: View?) {
        // Each target is compared with a fresh findViewById lookup, so a branch fires for the same
        // view instance that initView registered.
        when (v) {
            findViewById<NERtcVideoView>(R.id.localVideoView) -> {  // 本地大小切换
                // Worked example: the flag starts true. The first tap makes it false, so the
                // remote stream moves into localVideoView and the local camera into
                // remoteVideoView; a second tap restores them. Both branches use remoteUserId
                // saved from the first decoded frame.
                isSizeSmallVideoSwitch = !isSizeSmallVideoSwitch
                if (isSizeSmallVideoSwitch) {
                    findViewById<NERtcVideoView>(R.id.remoteVideoView).setScalingType(IVideoRender.ScalingType.SCALE_ASPECT_FIT)
                    videoCall.setupRemoteView(findViewById<NERtcVideoView>(R.id.remoteVideoView), remoteUserId)
                    videoCall.setupLocalView(findViewById<NERtcVideoView>(R.id.localVideoView))
                } else {
                    findViewById<NERtcVideoView>(R.id.remoteVideoView).setScalingType(IVideoRender.ScalingType.SCALE_ASPECT_FIT)
                    videoCall.setupRemoteView(findViewById<NERtcVideoView>(R.id.localVideoView), remoteUserId)
                    videoCall.setupLocalView(findViewById<NERtcVideoView>(R.id.remoteVideoView))
                }
            }
            findViewById<NERtcVideoView>(R.id.remoteVideoView) -> { //视频聊天界面隐藏/显示
                // Each tap toggles the controls and the timer. When they become visible, any
                // pending auto-hide is removed and a new 10000 ms one is queued, so they hide 10
                // seconds after the latest tap.
                isVideoLayout = !isVideoLayout
                val visibility = if (isVideoLayout) View.VISIBLE else View.GONE
                findViewById<ConstraintLayout>(R.id.clVideoConnectLayout).visibility = visibility
                findViewById<Chronometer>(R.id.tvTime).visibility = visibility
                if (isVideoLayout) {
                    handler.removeMessages(1)
                    handler.sendEmptyMessageDelayed(1, 10000L)
                }
            }
            findViewById<ImageView>(R.id.ivVideoCallingCancel) -> {  // 主动取消
                cancelAndFinish()
            }
            findViewById<ImageView>(R.id.ivVideoCalledReject) -> {  //被动拒绝
                reject()
            }
            findViewById<ImageView>(R.id.ivVideoCalledAccept) -> {  // 接听
                accept()
            }
            findViewById<ImageView>(R.id.ivVideoConnectSwitch) -> { //切换摄像头
                videoCall.switchCamera()
            }
            findViewById<ImageView>(R.id.ivVideoConnectHangUp) -> {  // 挂断
                hangUpAndFinish()
            }


            // The audio reject and accept buttons stop the ringer right away; the video buttons
            // leave that to onUserEnter or page teardown.
            findViewById<ImageView>(R.id.ivAudioCalledReject) -> { // 拒绝
                reject()
                soundStop()
            }
            findViewById<ImageView>(R.id.ivAudioCalledAccept) -> { // 接听
                accept()
                soundStop()
            }
            findViewById<ImageView>(R.id.ivAudioMute) -> {  //静音
                // Toggles the local audio stream through videoCall and swaps the icon; the button
                // stays disabled until onUserEnter.
                isMute = !isMute
                videoCall.muteLocalAudio(isMute)
                if (isMute) {
                    Glide.with(applicationContext).load(R.drawable.ic_microphone_close)
                        .into(findViewById<ImageView>(R.id.ivAudioMute))
                } else {
                    Glide.with(applicationContext).load(R.drawable.ic_microphone_on).into(findViewById<ImageView>(R.id.ivAudioMute))
                }
            }
            findViewById<ImageView>(R.id.ivAudioHangUp) -> {  // 音频挂断
                // Before the peer enters an audio call, this cancels the invitation; after
                // onUserEnter, it hangs up.
                if (!isAudioCallInProgress) {
                    cancelAndFinish()
                } else {
                    hangUpAndFinish()
                }
            }
            findViewById<ImageView>(R.id.ivAudioHandsFree) -> {  //免提
                // Toggles the engine's speaker routing and swaps the icon to match.
                isAudioHandsFree = !isAudioHandsFree
                setSpeakerphoneOn(isAudioHandsFree)
                if (isAudioHandsFree) {
                    Glide.with(applicationContext).load(R.drawable.ic_loudspeaker_on)
                        .into(findViewById<ImageView>(R.id.ivAudioHandsFree))
                } else {
                    Glide.with(applicationContext).load(R.drawable.ic_loudspeaker_close)
                        .into(findViewById<ImageView>(R.id.ivAudioHandsFree))
                }
            }
        }
    }

    /**
     * Receives call events from the SDK and drives the screen; the closing paths post finishPage
     * through the handler with DELAY_TIME.
     */
    private inner class P2PCallDelegate : NERtcCallDelegateForP2P() {
        /**
         * 呼叫或接听超时
         */
        override fun timeOut() {
            // Toasts by role and plays the no-response tone, then stops it and closes in a single
            // posted runnable.
            if (callParam.isCalled) { //被叫超时
                ToastUtils.showToast("您未接听对方通话")
            } else {//主叫超时
                ToastUtils.showToast("呼叫超时")
            }
            soundPlayer(AVChatSoundPlayer.RingerTypeEnum.NO_RESPONSE)
            handler.postDelayed({
                soundStop()
                finishPage()
            }, DELAY_TIME)
            Log.e(TAG, "呼叫超时，触发呼叫/被叫超时逻辑时触发")
        }

        override fun onInvited(invitedInfo: InvitedInfo?) {
            Log.e(TAG, "被邀请通话回调")
        }

        override fun onCallTypeChange(type: ChannelType?, switchCallState: Int) {
            super.onCallTypeChange(type, switchCallState)
            // A non-null new type is written back to callParam.channelType, so later branches in
            // onUserEnter, onVideoMuted and releaseResources follow it; a null type leaves it
            // unchanged.
            type?.let {
                callParam.channelType = type.value
            }
            Log.e(TAG, "通话类型改变,目前仅支持从视频类型通话转换到音频通话")
        }

        override fun onCancelByUserId(userId: String?) {
            super.onCancelByUserId(userId)
            // Cancel, reject and busy all skip UI work once the activity is destroyed, then toast
            // and post the close. Reject and busy play their own tone, while cancel stops the
            // sound.
            if (!isDestroyed) {
                ToastUtils.showLongToast("对方已取消通话")
                soundStop()
                handler.postDelayed({ finishPage() }, DELAY_TIME)
            }
            Log.e(TAG, "主叫方取消了通话")
        }

        override fun onRejectByUserId(userId: String?) {
            super.onRejectByUserId(userId)
            if (!isDestroyed) {
                Log.e(TAG, "被叫方拒绝通话关闭页面")
                ToastUtils.showLongToast("对方已经拒绝")
                soundPlayer(AVChatSoundPlayer.RingerTypeEnum.PEER_REJECT)
                handler.postDelayed({ finishPage() }, DELAY_TIME)
            }
            Log.e(TAG, "被叫方拒绝通话")
        }

        override fun onUserBusy(userId: String?) {
            super.onUserBusy(userId)
            if (!isDestroyed) {
                Log.e(TAG, "对方占线关闭页面")
                ToastUtils.showLongToast("对方占线")
                soundPlayer(AVChatSoundPlayer.RingerTypeEnum.PEER_BUSY)
                handler.postDelayed({ finishPage() }, DELAY_TIME)
            }
            Log.e(TAG, "被叫方忙线")
        }

        /**
         * 通话结束回调
         */
        override fun onCallEnd(userId: String?) {
            oppositeSideHangUp(userId, "对方已经挂断")
            Log.e(TAG, "通话结束回调")
        }

        override fun onUserLeave(userId: String?) {
            oppositeSideHangUp(userId, "对方已经离开")
            Log.e(TAG, "用户离开时回调")
        }

        override fun onUserDisconnect(userId: String?) {
            oppositeSideHangUp(userId, "对方断开连接")
            Log.e(TAG, "用户断开连接")
        }

        override fun onUserEnter(userId: String?) {
            // The peer entering stops any ringing. For audio this is the connected point: the
            // 20-second reminder is removed, the calling layout becomes the in-call layout, mute
            // is enabled, and capture and the timer start. For video only the invitation groups
            // are hidden; the connected layout waits for the first decoded frame.
            soundStop()
            if (callParam.channelType == ChannelType.AUDIO.value) {
                handler.removeMessages(2)
                findViewById<TextView>(R.id.ivAudioHangUpName).text = "挂断"
                goneHide(findViewById<TextView>(R.id.tvAudioInfoTip))
                goneHide(findViewById<ConstraintLayout>(R.id.clAudioCalledLayout))
                show(findViewById<ConstraintLayout>(R.id.clAudioCallLayout))
                findViewById<ImageView>(R.id.ivAudioMute).isEnabled=true
                setupLocalAudio()
                setTime()
                isAudioCallInProgress = true
                ToastUtils.showToast("已接通")
            } else if (callParam.channelType == ChannelType.VIDEO.value) {
                goneHide(findViewById<Group>(R.id.videoCallingGroup))
                goneHide(findViewById<Group>(R.id.videoCalledGroup))
                ToastUtils.showToast("正在接通中...")
            }
            Log.e(TAG, "用户进入通话回调")
        }

        /**
         * 网络状态
         */
        override fun onUserNetworkQuality(stats: Array<Entry<String, Int>>?) {
            // Each entry with a value of 4 or more shows a poor-network toast and is skipped; 0 is
            // logged as unknown and other values as good. Two entries at 5 give two toasts.
            if (stats != null && stats.isNotEmpty()) {
                for (item in stats) {
                    if (item.value >= 4) {
                        ToastUtils.showToast("当前网络环境不好")
                        continue
                    }
                    when (item.value) {
                        0 -> {
                            Log.e(TAG, "网络状况未知")
                        }
                        else -> {
                            Log.e(TAG, "网络状况良好" + item.value)
                        }
                    }
                }
            }
        }

        /**
         * 音视频异常断开连接
         *
         * @param res 错误码
         */
        override fun onDisconnect(res: Int) {
            // An abnormal disconnect closes the page at once, without a leave request.
            ToastUtils.showToast("音视频异常断开连接")
            Log.i(TAG, "音视频异常断开连接:$res")
            soundStop()
            finishPage()
        }

        override fun onError(errorCode: Int, errorMsg: String?, needFinish: Boolean) {
            super.onError(errorCode, errorMsg, needFinish)
            // Only errors that the SDK flags with needFinish close the page; the others are
            // logged.
            if (needFinish) {
                ToastUtils.showToast(errorMsg)
                soundStop()
                finishPage()
                Log.e(TAG, "true 错误回调$errorMsg +  errorCode: + $errorCode")
            } else {
                Log.e(TAG, "false 错误回调$errorMsg +  errorCode: + $errorCode")
            }
        }

        /**
         * 远端开启或关闭音频流回调
         */
        override fun onAudioMuted(userId: String?, isMuted: Boolean) {
            Log.e(TAG, "远端用户是否开启音频流采集$isMuted")
        }

        /**
         * 远端开启或关闭摄像头回调
         * @param isVideoAvailable
         * true，开启，false，关闭
         */
        override fun onCameraAvailable(userId: String?, isVideoAvailable: Boolean) {
            super.onCameraAvailable(userId, isVideoAvailable)
            // Only toggles visibility; the stream binding stays as it is.
            if (isVideoAvailable) {
                show(findViewById<NERtcVideoView>(R.id.remoteVideoView))
            } else {
                goneHide(findViewById<NERtcVideoView>(R.id.remoteVideoView))
            }
            Log.e(TAG, "远端用户开启或关闭了摄像头$isVideoAvailable")
        }

        /**
         * 视频采集流是否开启
         */
        override fun onVideoMuted(userId: String?, isMuted: Boolean) {
            val account: String? = GlobalUser.account
            // Applies to video calls and to the other party only: muting hides the remote view,
            // and unmuting rebinds it through setupRemoteVideo, which also shows it.
            if (callParam.channelType == ChannelType.VIDEO.value) {
                if (!userId.isNullOrEmpty() && !account.isNullOrEmpty()) {
                    if (account != userId) {
                        if (isMuted) {
                            goneHide(findViewById<NERtcVideoView>(R.id.remoteVideoView))
                        } else {
                            setupRemoteVideo(userId)
                        }
                    }
                }
            }
            Log.e(TAG, "远端用户是否开启视频流采集$isMuted")
        }

        /**
         * 当前用户加入音视频房间时的回调
         */
        override fun onJoinChannel(accId: String?, uid: Long, channelName: String?, rtcChannelId: Long) {
            Log.d(
                TAG, "当前用户加入音视频（NERtc）房间时的回调 \n onJoinChannel==> accid:$accId,uid:$uid,channelName:$channelName,rtcChannelId:$rtcChannelId"
            )
        }

        override fun onFirstVideoFrameDecoded(userId: String?, width: Int, height: Int) {
            super.onFirstVideoFrameDecoded(userId, width, height)
            // The first remote video frame marks a video call as connected. The reminder is
            // removed, remoteUserId is saved for view swaps, and the invitation groups give way to
            // the connected controls. The preview is torn down before the local view is bound, the
            // timer starts, and the controls auto-hide after 10000 ms.
            handler.removeMessages(2)
            remoteUserId = userId
            goneHide(findViewById<Group>(R.id.videoCallingGroup))
            goneHide(findViewById<Group>(R.id.videoCalledGroup))
            show(findViewById<ConstraintLayout>(R.id.clVideoConnectLayout))
            ToastUtils.showLongToast("已接通")
            destroyPreviewVideo()
            setupRemoteVideo(userId)
            setupLocalVideo()
            setTime()
            handler.sendEmptyMessageDelayed(1, 10000L)
            Log.e(TAG, "已解码远端首帧回调")
        }

        override fun onAudioAvailable(userId: String?, isAudioAvailable: Boolean) {
            val account: String? = GlobalUser.account
            if (callParam.channelType == ChannelType.AUDIO.value) {
                if (!userId.isNullOrEmpty() && !account.isNullOrEmpty()) {
                    if (account != userId) {

                    }
                }
            }
            Log.e(TAG, "远端用户开启或关闭了麦克风$isAudioAvailable")
        }

        override fun onLocalAction(actionId: Int, resultCode: Int) {
        }

        override fun onCallFinished(code: Int?, msg: String?) {
            super.onCallFinished(code, msg)

        }
    }

    private fun soundPlayer(ringerTypeEnum: AVChatSoundPlayer.RingerTypeEnum) {
        // Tones come from a shared AVChatSoundPlayer instance, so soundStop ends whichever tone
        // any path started.
        AVChatSoundPlayer.instance().play(this, ringerTypeEnum)
    }

    private fun soundStop() {
        AVChatSoundPlayer.instance().stop(applicationContext)
    }

    companion object {
        /**
         * With a delay of 0, postDelayed still queues the close on the main looper, so it runs
         * after the current callback returns.
         */
        private const val DELAY_TIME: Long = 0
        private const val TAG = "P2PCallAudioVideoErr"
    }
}
