/*
 * Binds an image message row: it picks the sent or received bubble, shows a loading placeholder,
 * then loads the picture from the local path, the thumbnail file, the remote url, or after
 * downloading the attachment, in that order. boundUuid records which message the reused holder now
 * shows, and each asynchronous load callback checks it so a late result cannot paint another
 * message's picture. Tapping a non-failed image with a url opens a full-screen preview, and
 * initRetry drives the bubble's shadow and progress from the send status.
 */
package com.lorlara.chat.view.activity.chat.adapter.item_holder

import android.graphics.Bitmap
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView

import cc.shinichi.library.ImagePreview
import cc.shinichi.library.bean.ImageInfo
import cc.shinichi.library.view.listener.OnOriginProgressListener

import com.netease.nimlib.sdk.RequestCallbackWrapper
import com.netease.nimlib.sdk.msg.attachment.ImageAttachment
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum
import com.netease.nimlib.sdk.msg.model.IMMessage
import com.orhanobut.logger.Logger
import com.lorlara.chat.R
import com.lorlara.chat.base.adapter.BaseViewHolder
import com.lorlara.chat.common.utils.glide.GlideHelper
import com.lorlara.chat.common.utils.glide.ImageCallBack
import com.lorlara.chat.data.chat.downloadAttachment
import com.lorlara.chat.view.activity.chat.adapter.ChatAdapter
import com.lorlara.chat.view.widget.BubbleImageView

import java.io.File

/**
 *
 * 文件描述：图片聊天类型
 */
class ChatImageHolder(itemView: View) :
    BaseViewHolder(itemView) {
    private  var picView: BubbleImageView? = null
    /**
     * uuid of the message currently bound; callbacks compare against it to drop results that
     * arrive after the holder was rebound.
     */
    private var boundUuid: String? = null

    override fun init(
        adapter: ChatAdapter,
        msg: IMMessage?,
        position: Int
    ) {
        // Stored so initRetry can later ask the adapter for upload progress through getAdapter().
        setAdapter(adapter)
        picView = if (getSend()) {
            getView<BubbleImageView>(R.id.picSend)
        } else {
            getView<BubbleImageView>(R.id.picReceive)
        }
        picView?.setImageResource(R.drawable.pic_loading)
        boundUuid = msg?.uuid
        val msgAttachment = msg?.attachment as ImageAttachment
        // Local sources come first: the original path, then the thumbnail only if it exists as a
        // file, then the network url.
        if (msgAttachment.path.isNullOrEmpty().not()) {
            loadImg(File(msgAttachment.path))
        } else if (msgAttachment.thumbPath.isNullOrEmpty().not() && File(msgAttachment.thumbPath).isFile) {
            loadImg(File(msgAttachment.thumbPath))
        } else if (msgAttachment.url.isNullOrEmpty().not()) {
            GlideHelper.loadImageView(msgAttachment.url, object : ImageCallBack {
                override fun success(resource: Bitmap?) {
                    if (msg.uuid == boundUuid) picView?.setImageBitmap(resource)
                }
            })
        } else {
            // With no local file and no url, the attachment is downloaded and the thumbnail file
            // is loaded on code 200, but only if the row still shows this message.
            downloadAttachment(msg, true, object : RequestCallbackWrapper<Void>() {
                override fun onResult(code: Int, result: Void?, exception: Throwable?) {
                    if (code == 200 && msg.uuid == boundUuid) {
                        loadImg(File(msgAttachment.thumbPath))
                    }
                }
            })
        }


        picView?.setOnClickListener {
            // Preview opens only for messages not marked failed that have a remote url; the origin
            // url and thumbUrl feed ImagePreview's network-auto strategy.
            if (msg.status != MsgStatusEnum.fail) {
                if (msgAttachment.url.isNullOrEmpty().not()) {
                    val image = ImageInfo()
                    image.originUrl = msgAttachment.url
                    image.thumbnailUrl = msgAttachment.thumbUrl
                    ImagePreview
                        .getInstance()
                        .setContext(itemView.context)
                        .setImageInfoList(listOf(image))
                        .setLoadStrategy(ImagePreview.LoadStrategy.NetworkAuto)
                        .setFolderName("chat")
                        .setShowErrorToast(false)
                        .setEnableDragClose(true)
                        .setShowCloseButton(true)
                        .setProgressLayoutId(ImagePreview.PROGRESS_THEME_CIRCLE_TEXT, object : OnOriginProgressListener {
                            // Updates the circle-with-text progress layout; progress 40 sets the
                            // bar to 40 and the text to "40%".
                            override fun progress(parentView: View, progress: Int) {
                                val progressBar: ProgressBar = parentView.findViewById(R.id.sh_progress_view)
                                val textView: TextView = parentView.findViewById(R.id.sh_progress_text)
                                progressBar.progress = progress
                                textView.text = "$progress%"
                            }

                            override fun finish(parentView: View) {
                            }
                        })
                        .start()
                }
            }
        }
    }

    private fun loadImg(file: File) {
        // The uuid is captured when loading starts and compared with boundUuid when the bitmap
        // arrives, so a rebind in between discards the result.
        val uuid = boundUuid
        GlideHelper.loadImageView(file, object : ImageCallBack {
            override fun success(resource: Bitmap?) {
                if (uuid == boundUuid) picView?.setImageBitmap(resource)
            }
        })
    }

    //根据消息发送状态显示遮罩和进度
    override fun initRetry(retryView: ViewGroup?, progressView: ProgressBar?, msg: IMMessage?) {
        super.initRetry(retryView, progressView, msg)
        picView?.apply {
            // sending shows the shadow and progress with the adapter's stored percent for this
            // uuid; success and fail hide both; other statuses leave the bubble as it was.
            when (msg?.status) {
                MsgStatusEnum.sending -> {
                    Logger.d("发送中")
                    showShadow(true)
                    setProgressVisible(true)
                    // The stored progress is converted with toInt; if none is stored for this
                    // uuid, the percent is left unchanged.
                    getAdapter().getProgress(msg!!.uuid)?.apply {
                        setPercent(this.toInt())
                        Logger.d("图片进度：" + getAdapter().getProgress(msg.uuid) + "%")
                    }
                }
                MsgStatusEnum.success -> {
                    Logger.d("发送成功")
                    showShadow(false)
                    setProgressVisible(false)
                }
                MsgStatusEnum.fail -> {
                    Logger.d("发送失败")
                    showShadow(false)
                    setProgressVisible(false)
                }
                else -> {}
            }
        }
    }
}
