/*
 * Binds a voice message row, choosing send or receive views by the base holder's send flag, then
 * shows an unplayed dot, sizes the bubble by clip length and toggles playback on click. Playback
 * runs through the shared AudioPlayManager, whose listener callbacks animate the icon, mark
 * received clips read and update isStop, which the next click reads to decide between stopping and
 * starting.
 */
package com.lorlara.chat.view.activity.chat.adapter.item_holder

import android.graphics.drawable.AnimationDrawable
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.util.ConvertUtils
import com.lqr.audio.AudioPlayManager
import com.lqr.audio.IAudioPlayListener
import com.netease.nimlib.sdk.msg.attachment.AudioAttachment
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum
import com.netease.nimlib.sdk.msg.model.IMMessage
import com.lorlara.chat.R
import com.lorlara.chat.base.adapter.BaseViewHolder
import com.lorlara.chat.common.utils.expand.audioLengthDp
import com.lorlara.chat.data.chat.updateIMMessageStatus
import com.lorlara.chat.view.activity.chat.adapter.ChatAdapter

class ChatAudioHolder(itemView: View) : BaseViewHolder(itemView) {

    /**
     * True while no clip plays; only the listener callbacks change it, and only when the icon
     * background is an AnimationDrawable.
     */
    var isStop = true

    override fun init(adapter: ChatAdapter, msg: IMMessage?, position: Int) {
        val ll = getView(if (send) R.id.rlSendAudio else R.id.rlReceiveAudio) as ViewGroup
        val iv = getView(if (send) R.id.ivSendAudio else R.id.ivReceiveAudio) as ImageView
        val tv = getView(if (send) R.id.tvSendDuration else R.id.tvReceiveDuration) as TextView
        val ivUnPlay = getView(R.id.ivUnPlay) as ImageView

        // The dot shows only for received messages whose status is not read; onStart clears it
        // once playback begins.
        if (!send && msg?.status != MsgStatusEnum.read) {
            ivUnPlay.visibility = View.VISIBLE
        } else {
            ivUnPlay.visibility = View.GONE
        }

        // The cast needs a non-null message carrying an audio attachment.
        val audioAttachment = msg?.attachment as AudioAttachment
        // Duration is in milliseconds and is cut down to whole seconds with a floor of one, so
        // 2500 gives 2 and 800 gives 1.
        var duration = if (audioAttachment.duration / 1000L >= 1) {
            audioAttachment.duration / 1000L
        } else {
            1L
        }
        tv.text = "${duration}''"
        val ll_params = ll.layoutParams
        // audioLengthDp maps the seconds to a dp width, which dp2px converts to pixels.
        ll_params.width = ConvertUtils.dp2px(duration.audioLengthDp().toFloat())

        ll.layoutParams = ll_params

        ll.setOnClickListener {
            if (msg.status != MsgStatusEnum.fail) {
                val audioPlayManager = AudioPlayManager.getInstance()
                if (!isStop) {
                    audioPlayManager.stopPlay()
                } else {
                    // Plays the local file when path is set, otherwise the remote url.
                    audioPlayManager.startPlay(
                        itemView.context,
                        Uri.parse(audioAttachment.path ?: audioAttachment.url),
                        object : IAudioPlayListener {
                            override fun onStart(uri: Uri) {
                                val drawable = iv.background
                                if (drawable is AnimationDrawable) {
                                    drawable.start()
                                    isStop = false
                                }
                                if (!send) {
                                    // Marking the message read and saving it through
                                    // updateIMMessageStatus keeps the dot hidden on later
                                    // bindings.
                                    msg.status = MsgStatusEnum.read
                                    updateIMMessageStatus(msg)
                                    ivUnPlay.visibility = View.GONE
                                }
                            }

                            override fun onStop(uri: Uri) {
                                val drawable = iv.background
                                if (drawable is AnimationDrawable) {
                                    drawable.stop()
                                    // Rewinds to the first frame so the icon rests in its idle
                                    // look; onComplete does the same.
                                    drawable.selectDrawable(0)
                                    isStop = true
                                }

                            }

                            override fun onComplete(uri: Uri) {
                                val drawable = iv.background
                                if (drawable is AnimationDrawable) {
                                    drawable.stop()
                                    drawable.selectDrawable(0)
                                    isStop = true
                                }
                            }
                        })

                }
            }
        }
    }
}
