/*
 * Abstract base for call screens on top of CommonCallActivity that adds status bar styling, 360 dp
 * screen adaptation, a fixed font scale, EventBus registration and socket session handling.
 * onCreate adds five listeners to the shared SocketClient singleton, and onDestroy removes those
 * same five objects. On connect it sends an auth message when the socket is not yet certified; on
 * forceDisconnect it drops the session and restarts into LoginActivity. onResume and onPause
 * report page start and end to the analytics agent under one label string.
 */
package com.lorlara.chat.view.activity.audio_video

import android.content.Intent
import android.content.res.Configuration
import android.content.res.Resources
import android.os.Bundle
import android.util.Log
import com.gyf.immersionbar.ImmersionBar
import com.netease.nim.uikit.common.util.ActivityLabelUtils
import com.netease.yunxin.nertc.ui.base.CommonCallActivity
import com.lorlara.chat.common.utils.ChatAppUtils
import com.lorlara.chat.common.utils.display.DisplayUtil
import com.lorlara.chat.common.utils.global.GlobalUser
import com.lorlara.chat.common.utils.global.SOCKET_SEND_KEY_BRAND_VALUE
import com.lorlara.chat.common.utils.global.SOCKET_SEND_KEY_OS_VERSION_VALUE
import com.lorlara.chat.data.bean.LoginToastEvent
import com.lorlara.chat.data.chat.loginOut
import com.lorlara.chat.socket.ISocketEventListener
import com.lorlara.chat.socket.SocketClient
import com.lorlara.chat.socket.SocketEventData
import com.lorlara.chat.view.activity.login.LoginActivity
import com.umeng.analytics.MobclickAgent
import me.jessyan.autosize.internal.CustomAdapt
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

//音视频通话中转activity
abstract class CallAudioVideoTransferActivity : CommonCallActivity(), CustomAdapt {
    /**
     * Assigned in onCreate before initSocketIO runs, so the forceDisconnect listener never reads
     * it uninitialized.
     */
    lateinit var eventBus: EventBus

    //子类可返回顶部状态栏颜色，-1 表示不设置
    open fun statusBarColor(): Int = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        supportActionBar?.hide()

        eventBus = EventBus.getDefault()

        // -1 means no styling; any other value sets that colour with dark status bar icons and
        // fitsSystemWindows.
        if (statusBarColor() != -1) {
            ImmersionBar.with(this)
                .statusBarColor(statusBarColor())   //子类可以设置顶部状态栏颜色
                .statusBarDarkFont(true) //顶部的字体和图标是黑色
                .fitsSystemWindows(true).apply {
                    init()
                }
        }

        initSocketIO()
    }

    /**
     * Design size for the adaptation library, taken as width or height depending on isBaseOnWidth.
     */
    override fun getSizeInDp(): Float {
        return 360f
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    open fun onMessageEvent(any: Any?) {

    }

    /**
     * Portrait adapts on width and landscape on height, both against 360 dp.
     */
    override fun isBaseOnWidth(): Boolean {
        return resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT
    }

    private fun initSocketIO() {
        SocketClient.jInstance
            .addEventListener("connect", baseConnectListener)
            .addEventListener("connect_error", baseConnectErrorListener)
            .addEventListener("authSuccess", baseAuthSuccessListener)
            .addEventListener("disconnect", baseDisconnectListener)
            .addEventListener("forceDisconnect", baseForceDisconnectListener)
    }

    /**
     * Pins fontScale to 1 on every resources access so the system font size does not change
     * layout; updateConfiguration changes the returned Resources in place.
     */
    override fun getResources(): Resources {
        val res = super.getResources()
        val config = res.configuration
        config.fontScale = 1f
        res.updateConfiguration(config, res.displayMetrics);
        return res
    }

    private val baseConnectListener = object : ISocketEventListener<SocketEventData?> {
        override fun callBack(data: SocketEventData?) {
            Log.e("SocketErr", "${SocketClient.jInstance.getId()}连接成功")
            SocketClient.jInstance.run {
                val account = GlobalUser.getAccount()
                val token = GlobalUser.getToken()

                // Auth is sent only when the shared certified flag is false and both account and
                // token are non-empty; any other connect just logs.
                if (!SocketClient.SOCKET_IS_CERTIFIED) {
                    if (!account.isNullOrEmpty() && !token.isNullOrEmpty()) {
                        Log.e("SocketErr", "${SocketClient.jInstance.getId()}发送认证")
                        // The device model is filled in only after privacy agreement; otherwise an
                        // empty string is sent.
                        send(
                            "auth", mapOf(
                                "userId" to GlobalUser.getAccount(),
                                "token" to GlobalUser.getToken(),
                                "appVersion" to "2.31.03",
                                "device" to mapOf(
                                    "os" to "android",
                                    "osVersion" to SOCKET_SEND_KEY_OS_VERSION_VALUE,
                                    "brand" to SOCKET_SEND_KEY_BRAND_VALUE,
                                    "model" to if (GlobalUser.isPrivacyAgree()) ChatAppUtils.getPhoneModel() else ""
                                )
                            )
                        )
                    }
                }
            }
        }
    }

    private val baseAuthSuccessListener = object : ISocketEventListener<SocketEventData?> {
        override fun callBack(data: SocketEventData?) {
            Log.e("SocketErr", "${SocketClient.jInstance.getId()}认证成功")
        }
    }

    private val baseConnectErrorListener = object : ISocketEventListener<SocketEventData?> {
        override fun callBack(data: SocketEventData?) {
            Log.e("SocketErr", "${SocketClient.jInstance.getId()}连接失败")
        }
    }

    private val baseDisconnectListener = object : ISocketEventListener<SocketEventData?> {
        override fun callBack(data: SocketEventData?) {
            Log.e("SocketErr", "${SocketClient.jInstance.getId()}断开链接")
        }
    }

    private val baseForceDisconnectListener = object : ISocketEventListener<SocketEventData?> {
        override fun callBack(data: SocketEventData?) {
            Log.e("SocketErr", "${SocketClient.jInstance.getId()}强制断开链接")
            // Order: drop the socket, clear stored user data, log out, then open the login screen.
            SocketClient.jInstance.disconnect()
            GlobalUser.clearAll()

            loginOut()
            // Removes any sticky LoginToastEvent so a subscriber registering later does not
            // receive the old one.
            eventBus.removeStickyEvent(LoginToastEvent::class.java)
            // NEW_TASK with CLEAR_TASK clears the current task, leaving LoginActivity as its only
            // activity.
            startActivity(
                Intent(
                    this@CallAudioVideoTransferActivity,
                    LoginActivity::class.java
                ).addFlags(
                    Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                )
            )
        }
    }

    /**
     * True while the activity is neither finishing nor destroyed.
     */
    val isActivityEnable: Boolean
        get() = !isDestroyed && !isFinishing

    override fun onStart() {
        super.onStart()
        // The check stops a repeated onStart from registering twice, which EventBus rejects with
        // an exception; registration then lasts until onDestroy.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun onResume() {
        DisplayUtil.setDefaultDisplay(this)
        super.onResume()

        // When privacy is agreed, rebootApp is called on every resume.
        if (GlobalUser.isPrivacyAgree() == true) {
            ChatAppUtils.rebootApp(this)
        }

        // Label is the activity label plus the simple class name; onPause builds the same string
        // so start and end pair up.
        MobclickAgent.onPageStart(
            "${
                ActivityLabelUtils.getLabel(
                    this,
                    this.javaClass.canonicalName
                )
            } ${this.javaClass.simpleName}"
        )

    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPageEnd(
            "${
                ActivityLabelUtils.getLabel(
                    this,
                    this.javaClass.canonicalName
                )
            } ${this.javaClass.simpleName}"
        )
    }

    override fun onDestroy() {
        // Removes the same listener objects added in onCreate; the forceDisconnect listener
        // references this activity, so leaving it on the singleton would keep the activity
        // reachable.
        SocketClient.jInstance
            .removeEventListener("connect", baseConnectListener)
            .removeEventListener("connect_error", baseConnectErrorListener)
            .removeEventListener("disconnect", baseDisconnectListener)
            .removeEventListener("authSuccess", baseAuthSuccessListener)
            .removeEventListener("forceDisconnect", baseForceDisconnectListener)

        super.onDestroy()
        // Unregistered only here, after super.onDestroy, so events still arrive while stopped.
        EventBus.getDefault().unregister(this)
    }

}
