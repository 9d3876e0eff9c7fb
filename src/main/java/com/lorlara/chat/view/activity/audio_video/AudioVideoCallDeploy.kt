/*
 * Builds one set of call kit options and passes it with the application context to CallKitUI.init,
 * which sets up the audio and video call engine. The builder supplies the stored account id (an
 * empty string when none is stored), a 60000 ms call timeout, a notification config fetcher, the
 * log root path and one activity class for both one-to-one audio and video calls. The sound helper
 * maps each ringer type to a raw sound resource and reports ringing as always enabled. The account
 * is read when initCallComponent runs, so it should run once that account is stored.
 */
package com.lorlara.chat.view.activity.audio_video

import com.netease.lava.nertc.sdk.NERtcOption
import com.netease.yunxin.nertc.ui.CallKitUI
import com.netease.yunxin.nertc.ui.CallKitUIOptions
import com.netease.yunxin.nertc.ui.base.AVChatSoundPlayer
import com.netease.yunxin.nertc.ui.base.SoundHelper
import com.lorlara.chat.ChatApp
import com.lorlara.chat.R
import com.lorlara.chat.common.utils.global.GlobalUser
import com.lorlara.chat.common.utils.global.logFile

/**
 * 音视频通话组件内核初始化处理
 */
object AudioVideoCallDeploy {

    //通话组件初始化
    fun initCallComponent() {
        //新建options
        val options = CallKitUIOptions.Builder()
                .rtcAppKey("YOUR_NERTC_APP_KEY")//设置nertcAppKey
                .currentUserAccId(GlobalUser.getAccount() ?: "")//设置用户ID
                .timeOutMillisecond(60000L)//设置呼叫超时时间
                .notificationConfigFetcher(SelfNotificationConfigFetcher())//设置通知栏的配置获取者
                .resumeBGInvitation(true)//设置被邀请离开主页面行为
                .rtcSdkOption(NERtcOption())//设置rtcsdk option
                .rtcInitScope(true)//设置rtcsdk初始化的scope
                .soundHelper(object: SoundHelper{
                    /**
                     * 提供铃声信息
                     * @param rte 铃声类型
                     * @return 铃声资源id
                     */
                    override fun soundResources(rte: AVChatSoundPlayer.RingerTypeEnum): Int? {
                        // The when lists every ringer type with no else branch, so it is
                        // exhaustive; for example PEER_BUSY returns R.raw.avchat_peer_busy, and an
                        // added enum constant would fail to compile until it is mapped.
                        return when(rte) {
                            AVChatSoundPlayer.RingerTypeEnum.CONNECTING -> R.raw.avchat_connecting
                            AVChatSoundPlayer.RingerTypeEnum.NO_RESPONSE -> R.raw.avchat_no_response
                            AVChatSoundPlayer.RingerTypeEnum.PEER_BUSY -> R.raw.avchat_peer_busy
                            AVChatSoundPlayer.RingerTypeEnum.PEER_REJECT -> R.raw.avchat_peer_reject
                            AVChatSoundPlayer.RingerTypeEnum.RING -> R.raw.avchat_ring
                        }
                    }

                    /**铃声功能开关*/
                    override fun isEnable(): Boolean = true
                })
                .logRootPath(logFile.toString())//设置log根目录
                .p2pAudioActivity(P2PCallAudioVideoActivity::class.java)
                .p2pVideoActivity(P2PCallAudioVideoActivity::class.java)
                .build()

        //调用init函数，初始化CallKit engine
        CallKitUI.init(ChatApp.context.applicationContext, options)
    }
}
