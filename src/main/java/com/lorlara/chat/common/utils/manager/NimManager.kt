/*
 * Builds the IM SDK's options (app key, status bar notifications, push config, notification text,
 * storage root and an empty user info provider) and hands them to NIMClient. Whether the SDK is
 * initialised or only configured depends on GlobalUser.isPrivacyAgree(). The same check gates the
 * attachment parser and the SDK log. Push components are set up only in the main process, and the
 * UIKit gets the same chatFile directory as its cache.
 */
package com.lorlara.chat.common.utils.manager

import android.app.Application
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import com.heytap.msp.push.HeytapPushManager
import com.huawei.hms.support.common.ActivityMgr
import com.netease.nim.uikit.api.UIKitOptions
import com.netease.nim.uikit.common.util.log.LogUtil
import com.netease.nim.uikit.impl.NimUIKitImpl
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.NotificationFoldStyle
import com.netease.nimlib.sdk.SDKOptions
import com.netease.nimlib.sdk.StatusBarNotificationConfig
import com.netease.nimlib.sdk.auth.LoginInfo
import com.netease.nimlib.sdk.msg.MessageNotifierCustomization
import com.netease.nimlib.sdk.msg.MsgService
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.netease.nimlib.sdk.msg.model.IMMessage
import com.netease.nimlib.sdk.uinfo.UserInfoProvider
import com.netease.nimlib.sdk.uinfo.model.UserInfo
import com.netease.nimlib.sdk.util.NIMUtil
import com.qiqile.qiqilepush.mi_push.pushConfig
import com.lorlara.chat.R
import com.lorlara.chat.common.utils.global.chatFile
import com.lorlara.chat.common.utils.global.logFile
import com.lorlara.chat.common.utils.global.GlobalUser
import com.lorlara.chat.data.chat.attachment.CustomAttachParser
import com.lorlara.chat.view.activity.main.MainActivity
import com.lorlara.chat.view.fragment.main.NoticeOrPushMsg
import com.lorlara.qiqilebadger.RomUtils

/**
 * 网易云信管理
 */

object NimManager {
    /**
     * The account and token are taken in, but only to build a LoginInfo that is not kept. A
     * non-null app must be an Application, because of the cast further down.
     */
    fun init(app: Context?, account: String, token: String) {
        val options = SDKOptions()
        /***************** 配置app网易云信key *********************/
        options.appKey = "YOUR_NIM_APP_KEY"

        /*********************** 通知配置选项。**********************/
        val statusBarNotificationConfig = StatusBarNotificationConfig()
        statusBarNotificationConfig.notificationEntrance = MainActivity::class.java // 点击通知后启动的 Activity
        statusBarNotificationConfig.notificationSmallIconId = R.mipmap.ic_launcher // 通知栏小图标
        statusBarNotificationConfig.ledARGB = Color.GREEN //设定状态栏Led灯的色
        statusBarNotificationConfig.ledOnMs = 1000; //led灯闪烁时长
        statusBarNotificationConfig.ledOffMs = 1500; //led灯关闭时长
        // When RomUtils reports either of these two ROMs, notifications use EXPAND folding. Every
        // other ROM uses ALL.
        if (RomUtils.isXiaomi() || RomUtils.isOppo()) {
            statusBarNotificationConfig.notificationFoldStyle = NotificationFoldStyle.EXPAND
        } else {
            statusBarNotificationConfig.notificationFoldStyle = NotificationFoldStyle.ALL
        }
        options.enableForegroundService = true
        options.statusBarNotificationConfig = statusBarNotificationConfig

        /**************** mix push 推送配置*****************/
        options.mixPushConfig = pushConfig

        /*********************** 提醒消息排查已撤回的消息**********************/
        options.shouldConsiderRevokedMessageUnreadCount = true

        /*********************** 消息通知栏提醒配置**********************/
        options.messageNotifierCustomization =
            object : MessageNotifierCustomization {
                // Notification body text. When a message has no content, the fallback "有一条新消息" is
                // passed to messageReminderCopy together with the type and attachment.
                override fun makeNotifyContent(nick: String?, message: IMMessage?): String? {
                    return NoticeOrPushMsg.messageReminderCopy(
                        message?.msgType,
                        message?.attachment, message?.content ?: "有一条新消息"
                    )
                }

                // Ticker text is built exactly like makeNotifyContent, so the two always match.
                override fun makeTicker(nick: String?, message: IMMessage?): String? {
                    return NoticeOrPushMsg.messageReminderCopy(
                        message?.msgType,
                        message?.attachment, message?.content ?: "有一条新消息"
                    )
                }

                // The nick and revokeAccount arguments are ignored in these callbacks. Text
                // depends only on the message.
                override fun makeRevokeMsgTip(revokeAccount: String?, item: IMMessage?): String? {
                    return NoticeOrPushMsg.msgRevokeMsgTip(item)
                }
            }

        /*********************** SDK以及本地存储目录 **********************/
        val sdkStorageRootPath = chatFile.absolutePath
        options.sdkStorageRootPath = sdkStorageRootPath // 设置 SDK 的根目录。开发者可以不用管理 SDK 下面的子目录结构，database, log 等子目录会由 SDK 自动在这个目录下创建并管理。因此，再次强调，SDK 根目录只能使用默认目录，不能被迁移
        // With preloadAttach on, the SDK fetches attachments ahead of time. thumbnailSize sets the
        // edge of generated thumbnails to 360.
        options.preloadAttach = true
        options.thumbnailSize = 360

        //用户信息提供者，不提供任何用户信息
        options.userInfoProvider = object : UserInfoProvider {
            // Every method of this provider returns null, so the SDK gets no names, avatars or
            // titles from the app.
            override fun getUserInfo(account: String): UserInfo? {
                return null
            }

            override fun getDisplayNameForMessageNotifier(
                account: String,
                sessionId: String,
                sessionType: SessionTypeEnum
            ): String? {
                return null
            }

            override fun getAvatarForMessageNotifier(
                sessionType: SessionTypeEnum,
                sessionId: String
            ): Bitmap? {
                return null
            }

            override fun getDisplayTitleForMessageNotifier(message: IMMessage?): String? {
                return null
            }

        }

        // 第一次初始化初建议放在 Application 的 onCreate 函数中：
        LoginInfo(account, token)
        // With consent the SDK is initialised now. Without it the options are only handed over
        // through NIMClient.config.
        if (GlobalUser.isPrivacyAgree()) {
            NIMClient.init(app, null, options)
        } else {
            NIMClient.config(app, null, options)
        }

        // 以下逻辑只在主进程初始化时执行。仅设置一次即可
        if (NIMUtil.isMainProcess(app)) {
            // 注册自定义消息附件解析器
            if (GlobalUser.isPrivacyAgree()) {
                // Registered only on the consent path, matching the branch where NIMClient.init
                // ran above.
                NIMClient.getService(MsgService::class.java)
                    .registerCustomAttachmentParser(CustomAttachParser())
            }
            // 初始化华为和OPPO推送相关组件
            if (app != null) {
                // The cast throws ClassCastException if app is a Context that is not an
                // Application.
                ActivityMgr.INST.init(app as Application)
                HeytapPushManager.init(app, true)
            }
        }

        /** 网易sdk云信自带的log */
        if (GlobalUser.isPrivacyAgree()) {
            // The SDK's own log is written to logFile only after consent, with level 0.
            LogUtil.init(logFile.toString(), 0)
        }

        // 初始化UIKit模块
        NimUIKitImpl.setContext(app)

        //配置保存图片，文件，log等数据的目录
        val options1 = UIKitOptions()
        //可以选择应用程序可访问的外部存储器目录
        options1.appCacheDir = chatFile.absolutePath
        // UIKit options are set after setContext. Its cache shares the chatFile directory with the
        // SDK root.
        NimUIKitImpl.setOptions(options1)
    }
}
