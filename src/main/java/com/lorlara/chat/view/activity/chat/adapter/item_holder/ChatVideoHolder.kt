/*
 * Shows a video message as a bubble thumbnail with a play icon or a circular upload progress bar,
 * and opens ChatVideoActivity on tap. init fills the sent or received views and loads a thumbnail
 * from the first source present: local video path, local thumbnail file, remote url, or a
 * downloaded thumbnail. boundUuid ties every asynchronous image callback to the message currently
 * bound. initRetry reads the lateinit views set by init, so init must run first.
 */
package com.lorlara.chat.view.activity.chat.adapter.item_holder

import android.content.Intent
import android.graphics.Bitmap
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import com.netease.nimlib.sdk.RequestCallbackWrapper
import com.netease.nimlib.sdk.msg.attachment.VideoAttachment
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum
import com.netease.nimlib.sdk.msg.model.IMMessage
import com.lorlara.chat.R
import com.lorlara.chat.base.adapter.BaseViewHolder
import com.lorlara.chat.common.utils.glide.GlideHelper
import com.lorlara.chat.common.utils.glide.ImageCallBack
import com.lorlara.chat.data.chat.downloadAttachment
import com.lorlara.chat.view.activity.chat.ChatVideoActivity
import com.lorlara.chat.view.activity.chat.adapter.ChatAdapter
import com.lorlara.chat.view.widget.BubbleImageView
import com.lorlara.chat.view.widget.CircularProgressBar
import java.io.File

/**
 * 描述 视频类型
 */
class ChatVideoHolder(itemView: View) : BaseViewHolder(itemView) {

    private lateinit var videoProgressBar: CircularProgressBar
    private lateinit var ivPlay: ImageView

    /**
     * Uuid of the message this holder shows now; image callbacks compare against it to drop
     * results that arrive after a rebind.
     */
    private var boundUuid: String? = null

    override fun init(adapter: ChatAdapter, msg: IMMessage?, position: Int) {
        setAdapter(adapter)
        val videoView = getView(if (send) R.id.videoSend else R.id.videoReceive) as BubbleImageView

        videoProgressBar = getView(if (send) R.id.videoSendLoading else R.id.videoReceiveLoading) as CircularProgressBar
        ivPlay = getView(if (send) R.id.ivSendPlay else R.id.ivReceivePlay) as ImageView


        // Only the play icon on the message's side is shown; initRetry may still hide it depending
        // on send status.
        if (send) {
            (getView(R.id.ivSendPlay) as ImageView).visibility = viewStatus(true)
            (getView(R.id.ivReceivePlay) as ImageView).visibility = viewStatus(false)
        } else {
            (getView(R.id.ivSendPlay) as ImageView).visibility = viewStatus(false)
            (getView(R.id.ivReceivePlay) as ImageView).visibility = viewStatus(true)
        }

        (getView(R.id.videoSend) as BubbleImageView).setImageResource(R.drawable.pic_loading)
        (getView(R.id.videoReceive) as BubbleImageView).setImageResource(R.drawable.pic_loading)


        // A null message fails this cast, so msg is treated as non-null from here on.
        val videoAttachment = msg?.attachment as VideoAttachment
        boundUuid = msg.uuid
        if (!videoAttachment.path.isNullOrEmpty()) {
            loadImageView(File(videoAttachment.path), videoView)
        } else {
            val thumbPath = videoAttachment.thumbPath
            // The thumbnail file is used only if it exists as a regular file, not merely when a
            // path is recorded.
            if (thumbPath != null && thumbPath.isNotEmpty() && File(videoAttachment.thumbPath).isFile) {
                loadImageView(File(videoAttachment.thumbPath), videoView)
            } else {
                val url = videoAttachment.url
                if (!url.isNullOrEmpty()) {
                    GlideHelper.loadImageView(videoAttachment.url, object : ImageCallBack {
                        override fun success(resource: Bitmap?) {
                            if (boundUuid == msg.uuid) videoView?.setImageBitmap(resource)
                        }
                    })

                } else {
                    // Last resort: request the attachment download and load thumbPath once it
                    // reports code 200 while still bound to this message.
                    downloadAttachment(msg, true, object : RequestCallbackWrapper<Void>() {
                        override fun onResult(code: Int, result: Void?, exception: Throwable?) {
                            if (code == 200 && boundUuid == msg.uuid) {
                                loadImageView(File(videoAttachment.thumbPath), videoView)
                            }
                        }
                    })

                }

            }

        }

        videoView.setOnClickListener {
            // Taps on failed messages are ignored, and playback opens only when a remote url
            // exists.
            if (msg.status == MsgStatusEnum.fail) {
                return@setOnClickListener
            }

            val url = videoAttachment.url

            if (url != null && !url.isEmpty()) {

                itemView.context.startActivity(Intent(itemView.context, ChatVideoActivity::class.java).apply {
                    putExtra(
                        "video_uri",
                        videoAttachment.url
                    )
                    putExtra(
                        "video_width",
                        videoAttachment.width
                    )
                    putExtra(
                        "video_height",
                        videoAttachment.height
                    )
                    putExtra(
                        "video_duration",
                        videoAttachment.duration
                    )
                    // The key video_thumb_path carries the remote thumbUrl, not the local
                    // thumbPath.
                    putExtra(
                        "video_thumb_path",
                        videoAttachment.thumbUrl
                    )
                })
            }


        }


    }

    private fun loadImageView(path: File, picView: BubbleImageView) {
        // The uuid is captured when the request starts; if the holder is rebound before the bitmap
        // arrives, the comparison fails and the image is dropped.
        val uuid = boundUuid
        GlideHelper.loadImageView(path, object : ImageCallBack {
            override fun success(resource: Bitmap?) {
                if (uuid == boundUuid) picView?.setImageBitmap(resource)
            }
        })

    }

    override fun initRetry(retryView: ViewGroup?, progressView: ProgressBar?, msg: IMMessage?) {
        super.initRetry(retryView, progressView, msg)

        // Statuses other than sending, success and fail leave the progress bar and play icon as
        // they were.
        when {
            msg?.status == MsgStatusEnum.sending -> { // loadingMessage msg
                videoProgressBar.visibility = viewStatus(true)
                ivPlay.visibility = viewStatus(false)
                // Progress is looked up in the adapter by uuid and applied only when one is
                // stored.
                getAdapter().getProgress(msg.uuid)?.apply {
                    videoProgressBar.progress = this.toInt()
                }

            }
            msg?.status == MsgStatusEnum.success -> {
                videoProgressBar.visibility = viewStatus(false)
                ivPlay.visibility = viewStatus(true)
            }
            msg?.status == MsgStatusEnum.fail -> {
                videoProgressBar.visibility = viewStatus(false)
                ivPlay.visibility = viewStatus(false)
            }
        }

    }


    /**
     * GONE rather than INVISIBLE, so hidden views take no layout space.
     */
    private fun viewStatus(boolean: Boolean) = if (boolean) View.VISIBLE else View.GONE
}
