/*
 * Binds a call-record message from the audio and video call kit. The sender is compared with
 * GlobalUser.account to show either the send or the receive layout, each with a type icon from
 * setAudioVideoIcon and a status text, where finished calls show the sender's duration from
 * getDuration. Both bubbles then get a tap handler that starts a new single call to the session
 * peer.
 */
package com.lorlara.chat.view.activity.chat.adapter.item_holder

import android.annotation.SuppressLint
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.blankj.utilcode.util.TimeUtils
import com.bumptech.glide.Glide
import com.netease.nimlib.sdk.msg.attachment.NetCallAttachment
import com.netease.nimlib.sdk.msg.model.IMMessage
import com.netease.yunxin.nertc.ui.CallKitUI
import com.netease.yunxin.nertc.ui.base.CallParam
import com.lorlara.chat.R
import com.lorlara.chat.base.adapter.BaseViewHolder
import com.lorlara.chat.common.utils.global.GlobalUser
import com.lorlara.chat.view.activity.chat.adapter.ChatAdapter
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

class ChatCallAudioVideoHolder(itemView: View) : BaseViewHolder(itemView) {

    /**
     * Returning early on a missing message, attachment or account leaves the views with whatever
     * an earlier binding set.
     */
    @SuppressLint("SetTextI18n")
    override fun init(adapter: ChatAdapter, msg: IMMessage?, position: Int) {
        if (msg == null || msg.attachment == null) {
            return
        }

        // Any other attachment type makes this cast throw.
        val attachment = msg.attachment as NetCallAttachment

        val fromAccount = msg.fromAccount
        val myAccount = GlobalUser.account

        if (fromAccount == null || myAccount == null) {
            return
        }

        val rlSendAudioVideo: RelativeLayout = getView(R.id.rlSendItem) as RelativeLayout
        val rlSend: RelativeLayout = getView(R.id.rlSend) as RelativeLayout
        val ivSendAvatar: ImageView = getView(R.id.ivSendType) as ImageView
        val tvSendAvatar: TextView = getView(R.id.tvSendContent) as TextView

        val rlReceiveAudioVideo: RelativeLayout = getView(R.id.rlReceiveItem) as RelativeLayout
        val rlReceive: RelativeLayout = getView(R.id.rlReceive) as RelativeLayout
        val ivReceiveAvatar: ImageView = getView(R.id.ivReceiveType) as ImageView
        val tvReceiveAvatar: TextView = getView(R.id.tvReceiveContent) as TextView

        // Messages sent from this account use the send layout; all others use the receive layout.
        if (fromAccount == myAccount) {
            rlReceiveAudioVideo.visibility = View.GONE
            rlSendAudioVideo.visibility = View.VISIBLE

            // A status outside 1 to 5 matches no branch, so the text from the previous binding
            // stays.
            setAudioVideoIcon(attachment.type, ivSendAvatar)

            // status: 1 finished, 2 canceled, 3 rejected, 4 no answer, 5 busy
            when (attachment.status) {
                1 -> {
                    tvSendAvatar.text = "通话时长 " + getDuration(attachment.durations, fromAccount)
                }
                2 -> {
                    tvSendAvatar.text = "已取消"
                }
                3 -> {
                    tvSendAvatar.text = "对方已拒绝"
                }
                4 -> {
                    tvSendAvatar.text = "对方无应答"
                }
                5 -> {
                    tvSendAvatar.text = "对方忙线中"
                }
            }
        } else {

            rlReceiveAudioVideo.visibility = View.VISIBLE
            rlSendAudioVideo.visibility = View.GONE

            setAudioVideoIcon(attachment.type, ivReceiveAvatar)

            when (attachment.status) {
                1 -> {
                    tvReceiveAvatar.text = "通话时长 " + getDuration(attachment.durations, fromAccount)
                }
                2 -> {
                    tvReceiveAvatar.text = "对方已取消"
                }
                3 -> {
                    tvReceiveAvatar.text = "已拒绝"
                }
                4 -> {
                    tvReceiveAvatar.text = "对方已取消"
                }
                5 -> {
                    tvReceiveAvatar.text = "忙线未接听"
                }
            }
        }

        // Listeners go on both bubbles; the hidden one simply never receives taps.
        itemClickCall(rlSend, attachment, msg)
        itemClickCall(rlReceive, attachment, msg)
    }

    /**
     * Sets no listener when the session id is blank. The call uses the record's own type, the
     * local account and the session id as the peer.
     */
    private fun itemClickCall(item: RelativeLayout, attachment: NetCallAttachment, msg: IMMessage){

        if (msg.sessionId.isBlank()) return

        item.setOnClickListener {
            // Each tap starts a new call rather than reopening the recorded one.
            CallKitUI.startSingleCall(
                itemView.context,
                CallParam.CREATOR.createSingleCallParam(
                    attachment.type,
                    GlobalUser.account ?: "",
                    msg.sessionId ?: ""
                )
            )
        }
    }

    /**
     * Scans durations for the first entry whose accid matches account and formats its seconds as
     * elapsed time; with no match it returns "0".
     */
    private fun getDuration(list: List<NetCallAttachment.Duration>, account: String): String {
        list.forEach {
            if (it.accid == account) {
                val duration = it.duration
                // An hour or more uses HH:mm:ss, otherwise mm:ss; the GMT+0 zone keeps the local
                // offset out, so 75 seconds reads 01:15 and 3725 reads 01:02:05.
                return if (duration >= 60 * 60) {
                    TimeUtils.millis2String(
                        it.duration * 1000L,
                        SimpleDateFormat("HH:mm:ss", Locale.getDefault()).apply {
                            timeZone = TimeZone.getTimeZone("GMT+0")
                        })
                } else {
                    TimeUtils.millis2String(
                        it.duration * 1000L,
                        SimpleDateFormat("mm:ss", Locale.getDefault()).apply {
                            timeZone = TimeZone.getTimeZone("GMT+0")
                        })
                }
            }
        }

        return "0"
    }

    /**
     * Maps the call type to a drawable, falling back to the launcher icon for any other type, and
     * loads it with Glide.
     */
    private fun setAudioVideoIcon(type: Int, img: ImageView) {
        // type: 1 audio call, 2 video call
        val avatar: Int = when (type) {
            1 -> {
                R.drawable.ic_msg_audio
            }
            2 -> {
                R.drawable.ic_msg_video
            }
            else -> {
                R.mipmap.ic_launcher
            }
        }
        Glide.with(itemView.context).load(avatar).into(img)
    }
}
