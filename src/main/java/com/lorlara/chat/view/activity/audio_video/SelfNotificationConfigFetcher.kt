/*
 * Supplies the call notification config as a function of the invitation; every invitation gets the
 * same launcher icon, null second argument, title and text.
 */
package com.lorlara.chat.view.activity.audio_video

import com.netease.yunxin.nertc.nertcvideocall.bean.InvitedInfo
import com.netease.yunxin.nertc.ui.CallKitNotificationConfig
import com.lorlara.chat.R

/**
 * 来电通知栏配置：应用图标、默认渠道、标题与内容
 */
class SelfNotificationConfigFetcher : (InvitedInfo) -> CallKitNotificationConfig {
    override fun invoke(invitedInfo: InvitedInfo): CallKitNotificationConfig =
        CallKitNotificationConfig(R.mipmap.ic_launcher, null, "音视频通话", "邀请您进行通话")
}
