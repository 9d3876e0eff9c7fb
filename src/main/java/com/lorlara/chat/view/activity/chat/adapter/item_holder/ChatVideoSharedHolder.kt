/*
 * Binds a chat row for a shared video message, choosing send-side or receive-side views from
 * getSend() and filling the title and cover from a VideoSharedAttachment. Covers load
 * asynchronously, either from the cover URL or after downloading the attachment. Each result is
 * dropped unless boundUuid still holds the message it was requested for, because the holder may be
 * rebound meanwhile. init must run before initRetry, which switches the progress ring and play
 * icon that init assigns according to message status.
 */
package com.lorlara.chat.view.activity.chat.adapter.item_holder

import android.content.Intent
import android.graphics.Bitmap
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import com.netease.nimlib.sdk.RequestCallbackWrapper
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum
import com.netease.nimlib.sdk.msg.model.IMMessage
import com.lorlara.chat.ChatApp
import com.lorlara.chat.R
import com.lorlara.chat.base.adapter.BaseViewHolder
import com.lorlara.chat.common.utils.ToastUtils
import com.lorlara.chat.common.utils.glide.GlideHelper
import com.lorlara.chat.common.utils.glide.ImageCallBack
import com.lorlara.chat.data.chat.attachment.VideoSharedAttachment
import com.lorlara.chat.data.chat.downloadAttachment
import com.lorlara.chat.view.activity.chat.adapter.ChatAdapter
import com.lorlara.chat.view.activity.video.VideoPlayerActivity
import com.lorlara.chat.view.activity.video.dance_video.DancePlayVideoActivity
import com.lorlara.chat.view.widget.BubbleImageView
import com.lorlara.chat.view.widget.CircularProgressBar

/**
 * 分享的视频
 */
class ChatVideoSharedHolder(itemView: View) : BaseViewHolder(itemView) {
    /**
     * Reassigned in init on every bind to the current side's loading ring; initRetry shows it
     * while sending.
     */
    private lateinit var videoProgressBar: CircularProgressBar
    private lateinit var ivPlay: ImageView
    /**
     * UUID of the message this holder currently shows; asynchronous cover callbacks compare
     * against it so a recycled holder never takes another message's image.
     */
    private var boundUuid: String? = null

    override fun init(adapter: ChatAdapter, msg: IMMessage?, position: Int) {
        // Stored so initRetry can later read upload progress through getAdapter().
        this.setAdapter(adapter)
        val videoView =
            if (this.getSend()) this.getView<BubbleImageView>(R.id.videoSend) else this.getView<BubbleImageView>(
                R.id.videoReceive
            )
        videoProgressBar = if (this.getSend()) this.getView<CircularProgressBar>(R.id.videoSendLoading) else this.getView<CircularProgressBar>(
            R.id.videoReceiveLoading
        )
        ivPlay = if (this.getSend()) this.getView<ImageView>(R.id.ivSendPlay) else this.getView<ImageView>(
            R.id.ivReceivePlay
        )
        val view3 =
            if (this.getSend()) this.getView<TextView>(R.id.tvSendTitle) else this.getView<TextView>(
                R.id.tvReceiveTitle
            )
        // Only the current side's play icon becomes visible here; initRetry may hide it again
        // depending on status.
        if (this.getSend()) {
            this.getView<ImageView>(R.id.ivSendPlay).setVisibility(View.VISIBLE)
            this.getView<ImageView>(R.id.ivReceivePlay).setVisibility(View.GONE)
        } else {
            this.getView<ImageView>(R.id.ivSendPlay).setVisibility(View.GONE)
            this.getView<ImageView>(R.id.ivReceivePlay).setVisibility(View.VISIBLE)
        }
        // Both bubbles are reset to the placeholder so a recycled holder stops showing the
        // previous message's cover while the new one loads.
        this.getView<BubbleImageView>(R.id.videoSend).setImageResource(R.drawable.pic_loading)
        this.getView<BubbleImageView>(R.id.videoReceive).setImageResource(R.drawable.pic_loading)
        // A null message throws here, and an attachment of any other type fails the cast.
        val attachment: VideoSharedAttachment = msg!!.attachment as VideoSharedAttachment
        // Set before any cover load starts, so callbacks from this bind see a matching UUID.
        boundUuid = msg.uuid
        // Hidden by default so a recycled row drops the old title when the new attachment has
        // none.
        view3.visibility = View.GONE
        if (attachment.videoTitle.isNullOrEmpty().not()) {
            view3.setText(attachment.videoTitle)
            view3.visibility = View.VISIBLE
        }
        if (attachment.coverUrl.isNullOrEmpty().not()) {
            loadImageView(attachment.coverUrl, videoView)
        } else if (attachment.coverUrl.isNullOrEmpty().not()) {
            loadImageView(attachment.coverUrl, videoView)
        } else {
            // With no cover URL the attachment is downloaded first; only a 200 result for a
            // message still bound here triggers the cover load.
            downloadAttachment(msg, true, object : RequestCallbackWrapper<Void>() {
                override fun onResult(code: Int, result: Void?, exception: Throwable?) {
                    if (code == 200 && msg.uuid == boundUuid) {
                        loadImageView(attachment.coverUrl, videoView)
                    }
                }
            })
        }
        videoView.setOnClickListener(View.OnClickListener {
            // Taps on a failed message do nothing.
            if (msg.status == MsgStatusEnum.fail) {
                return@OnClickListener
            }

            // Without a video URI a toast is shown; with one, any video type other than the two
            // handled values starts nothing.
            if (attachment.videoUri.isNullOrEmpty().not()) {

                // 10 opens the ordinary video player, 20 the dance video player
                when (attachment.videoType) {
                    10 -> {
                        itemView.context.startActivity(
                            Intent(
                                itemView.context,
                                VideoPlayerActivity::class.java
                            ).apply {
                                putExtra(
                                    "intent_video_id",
                                    attachment.videoId
                                )
                            }
                        )
                    }

                    20 -> {
                        itemView.context.startActivity(
                            Intent(
                                itemView.context,
                                DancePlayVideoActivity::class.java
                            ).apply {
                                putExtra(
                                    "dance_video_id_intent",
                                    attachment.videoId
                                )
                            }
                        )
                    }

                }
            } else {
                ToastUtils.showToast(ChatApp.context.getString(R.string.chat_video_shared_no_video_data))
            }
        })
    }

    private fun loadImageView(path: String?, picView: BubbleImageView?) {
        // Captured at request time and compared with boundUuid when the bitmap arrives, so a load
        // finishing after a rebind is discarded.
        val uuid = boundUuid
        GlideHelper.loadImageView(path, object : ImageCallBack {
            override fun success(resource: Bitmap?) {
                if (uuid == boundUuid) picView?.setImageBitmap(resource)
            }
        })
    }

    override fun initRetry(retryView: ViewGroup?, progressView: ProgressBar?, msg: IMMessage?) {
        super.initRetry(retryView, progressView, msg)
        // A null message or any other status hits the empty branch and leaves both views as they
        // were.
        when (msg?.status) {
            MsgStatusEnum.sending -> {
                videoProgressBar.visibility = View.VISIBLE
                ivPlay.visibility = View.GONE
                // Looked up by message UUID; when the adapter has no entry the ring keeps its
                // previous value.
                val progress = this.getAdapter().getProgress(msg!!.getUuid())
                if (progress != null) {
                    videoProgressBar.progress = progress.toInt()
                }
            }
            MsgStatusEnum.success -> {
                videoProgressBar.visibility = View.GONE
                ivPlay.visibility = View.VISIBLE
            }
            // After a failed send neither the ring nor the play icon shows.
            MsgStatusEnum.fail -> {
                videoProgressBar.visibility = View.GONE
                ivPlay.visibility = View.GONE
            }
            else -> {

            }
        }
    }

    private fun viewStatus(send: Boolean): Int {
        return if (send) View.VISIBLE else View.GONE
    }
}
