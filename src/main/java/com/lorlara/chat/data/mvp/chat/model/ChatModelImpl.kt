/*
 * Holds the chat logic for one messaging session, identified by the account and session type that
 * bindSession stores. getTitle and every send method do nothing, or return an empty title, until
 * bindSession has run. Each send method builds a message with MessageBuilder, passes it through
 * sendAfter, then hands the same message object to the optional BaseResult. sendAfter adds push
 * metadata and either sends the message or marks it failed. History loading tries remote storage
 * first and falls back to local storage, and serviceOrderDetail posts through OkGoClient,
 * reporting network state to whatever setNetStatus last stored.
 */
package com.lorlara.chat.data.mvp.chat.model

import android.media.MediaPlayer
import android.net.Uri
import com.lzy.okgo.model.Response
import com.netease.nimlib.sdk.RequestCallbackWrapper
import com.netease.nimlib.sdk.msg.MessageBuilder
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.netease.nimlib.sdk.msg.model.CustomMessageConfig
import com.netease.nimlib.sdk.msg.model.IMMessage
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum
import com.lorlara.chat.ChatApp
import com.lorlara.chat.R
import com.lorlara.chat.base.callback.BaseCallBack
import com.lorlara.chat.base.callback.BaseNetInterface
import com.lorlara.chat.base.callback.BaseResult
import com.lorlara.chat.common.net.OkGoClient
import com.lorlara.chat.common.net.callback.HttpCallBack
import com.lorlara.chat.common.net.response.BaseResponse
import com.lorlara.chat.common.utils.expand.isContainLetter
import com.lorlara.chat.data.bean.service_order.ServiceOrderDetail
import com.lorlara.chat.data.bean.share.VideoShareBean
import com.lorlara.chat.data.chat.attachment.VideoSharedAttachment
import com.lorlara.chat.data.chat.getLocalUser
import com.lorlara.chat.data.chat.isMyFriend
import com.lorlara.chat.data.chat.queryLocalMessageBlock
import com.lorlara.chat.data.chat.queryLocalMessageList
import com.lorlara.chat.data.chat.queryLocalTeam
import com.lorlara.chat.data.chat.queryRemoteMessageList
import com.lorlara.chat.data.chat.sendMessage
import com.lorlara.chat.data.chat.updateIMMessageStatus
import com.lorlara.chat.data.mvp.chat.contact.ChatContact
import java.io.File
import kotlin.ranges.IntRange

class ChatModelImpl : ChatContact.IModel {
    private lateinit var sessionType: SessionTypeEnum
    private lateinit var account: String
    /**
     * Stays null until setCanChat runs; sendAfter only accepts true, so null acts like false for
     * non-friends outside team sessions.
     */
    private var canChat: Boolean? = null
    /**
     * Read when serviceOrderDetail builds its HttpCallBack, so setNetStatus must run first or the
     * callback receives null.
     */
    private var responses: BaseNetInterface.Response? = null

    fun setCanChat(canChat: Boolean) {
        this.canChat = canChat
    }

    override fun bindSession(session: String, sessionType: SessionTypeEnum) {
        this.account = session
        this.sessionType = sessionType
    }

    /**
     * lateinit fields throw if read before assignment; bindSession sets both together, so this
     * checks whether a session is bound.
     */
    private fun isFieldVerity(): Boolean {
        return (this::sessionType.isInitialized && this::account.isInitialized)
    }

    override fun getTitle(): String {
        if (!isFieldVerity()) {
            return ""
        }
        return if (sessionType == SessionTypeEnum.P2P) {
            // The fallback name is used when no local user is found or the user has no name.
            var user = getLocalUser(account)?.name ?: "默认名称"
            if (user.length > 10) {
                // IntRange(0, 6) is inclusive, so seven characters are kept; a 12-character name
                // becomes 7 characters plus "...", while a name of exactly 10 characters is left
                // whole.
                user = user.substring(IntRange(0, 6)) + "..."
            }
            user
        } else {
            // Every non-P2P session is looked up as a team: a missing team gives an empty title,
            // and a team with an empty name gets the fixed placeholder.
            val team = queryLocalTeam(account)
            if (team == null) {
                ""
            } else if (team.name.isNullOrEmpty()) {
                "圈子"
            } else {
                team.name
            }
        }
    }

    override fun pullChatHistory(anchor: IMMessage?, callbacks: BaseCallBack<List<IMMessage>, String>) {
        messageByRemote(anchor, callbacks)
    }

    /**
     * Asks the server for 20 messages before the anchor and reverses the list before passing it
     * on. Only a non-200 code falls back to the local query; a 200 reply with no messages ends in
     * onFail(null).
     */
    private fun messageByRemote(anchor: IMMessage?, callbacks: BaseCallBack<List<IMMessage>, String>) {
        queryRemoteMessageList(anchor, 20, true, object : RequestCallbackWrapper<MutableList<IMMessage>?>() {
            override fun onResult(code: Int, result: MutableList<IMMessage>?, exception: Throwable?) {
                if (code == 200) {
                    if (!result.isNullOrEmpty()) {
                        result.reverse()
                        callbacks.onSuccess(result)
                    } else {
                        callbacks.onFail(null)
                    }
                } else {
                    queryLocalMessageList(anchor, QueryDirectionEnum.QUERY_OLD, 20, false, object : RequestCallbackWrapper<MutableList<IMMessage>?>() {
                        override fun onResult(code: Int, result: MutableList<IMMessage>?, exception: Throwable?) {
                            if (code == 200) {
                                // The local result may be null, and onSuccess then receives null
                                // rather than an empty list.
                                result?.reverse()
                                callbacks.onSuccess(result)
                            } else {
                                callbacks.onFail(null)
                            }
                        }
                    })
                }
            }
        })
    }

    /**
     * Works the other way round from messageByRemote: it reads a local block first and goes to the
     * server only when the local read fails. callbacks is reached only on a 200 reply.
     */
    private fun messageByLocal(anchor: IMMessage?, callbacks: BaseCallBack<List<IMMessage>, String>) {
        queryLocalMessageBlock(anchor, QueryDirectionEnum.QUERY_OLD, 20, false, object : BaseCallBack<MutableList<IMMessage>, Any?> {
            override fun onSuccess(data: MutableList<IMMessage>?) {
                data?.reverse()
                callbacks.onSuccess(data)
            }

            override fun onFail(error: Any?) {
                queryRemoteMessageList(anchor, 20, true, object : RequestCallbackWrapper<MutableList<IMMessage>?>() {
                    override fun onResult(code: Int, result: MutableList<IMMessage>?, exception: Throwable?) {
                        if (code == 200) {
                            if (!result.isNullOrEmpty()) {
                                result.reverse()
                                callbacks.onSuccess(result)
                            } else {
                                callbacks.onFail(null)
                            }
                        }
                    }
                })
            }
        })
    }

    /**
     * Exceptions from MediaPlayer.create are caught, so callers get null when the file can't be
     * opened and must release any player returned.
     */
    private fun getMediaPlayer(file: File): MediaPlayer? {
        var mediaPlayer: MediaPlayer? = null
        try {
            mediaPlayer = MediaPlayer.create(ChatApp.context, Uri.parse("file://" + file.absolutePath))
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return mediaPlayer
    }

    private fun sendStatusText(success: Boolean): String {
        return if (success) {
            ChatApp.context.getString(R.string.chat_send_success)
        } else {
            ChatApp.context.getString(R.string.chat_send_fail)
        }
    }

    private fun sendAfter(message: IMMessage?) {
        if (!isFieldVerity()) return
        try {
            // An existing payload map is reused, so the keys set here overwrite earlier ones; the
            // map is written back only when message is non-null.
            val pushPayload = message?.pushPayload ?: mutableMapOf()
            pushPayload["vivoField"] = mutableMapOf("classification" to 1)
            if (message != null) {
                pushPayload["apns-collapse-id"] = message.uuid;
                message.pushPayload = pushPayload
            }
            // For group sessions the push text becomes a short description per message type, or
            // the text itself. Other types map to an empty string and keep any push content set
            // earlier, such as the shared-video label.
            if (sessionType != SessionTypeEnum.P2P) {
                val content = when (message?.msgType) {
                    MsgTypeEnum.image -> "发来了一张图片"
                    MsgTypeEnum.video -> "发来了一段视频"
                    MsgTypeEnum.audio -> "发来了一段语音"
                    MsgTypeEnum.text -> message?.content ?: ""
                    else -> ""
                }
                if (content.isNotEmpty() && message != null) {
                    message.pushContent = content
                }
            }
        } catch (e: Exception) {
        }
        // Team messages are always sent. Other sessions need a friend relationship or canChat ==
        // true; otherwise the message is stored locally with fail status and never sent.
        // Exceptions from the payload step are swallowed, so this decision runs even if that step
        // throws.
        if (sessionType != SessionTypeEnum.Team) {
            if (isMyFriend(account) || canChat == true) {
                sendMessage(message)
            } else {
                message?.status = MsgStatusEnum.fail
                updateIMMessageStatus(message)
            }
        } else {
            sendMessage(message)
        }
    }

    /**
     * The callback gets the built message right after sendAfter returns, whether it was sent or
     * marked failed.
     */
    override fun sendTextMsg(content: String, callbacks: BaseResult<Any>?) {
        if (!isFieldVerity()) return
        val message = MessageBuilder.createTextMessage(account, sessionType, content)
        sendAfter(message)
        if (callbacks != null) {
            callbacks.onResult(message)
        }
    }

    override fun sendSharedVideoMsg(videoBean: VideoShareBean?, callbacks: BaseResult<Any>?) {
        if (!isFieldVerity()) return
        val videoId = videoBean?.videoId
        val videoTitle = videoBean?.videoTitle
        val uri = videoBean?.videoUri
        val coverUrl = videoBean?.coverUrl
        // A null bean or a null type falls back to 10; the other bean fields pass to the
        // attachment as they are, possibly null.
        val videoType = videoBean?.videoType ?: 10
        val videoAttachment = VideoSharedAttachment(videoId, videoType, videoTitle, uri, coverUrl)
        videoAttachment.customMsgType = 80
        videoAttachment.toJson(true)
        // The text body is empty; the content travels in the custom attachment, whose message-type
        // field was set just above.
        val message = MessageBuilder.createCustomMessage(account, sessionType, "", videoAttachment, CustomMessageConfig())
        // Set before sendAfter. Custom messages map to an empty description there, so in group
        // sessions this label is the push text that remains.
        message.pushContent = "[视频分享]"
        sendAfter(message)
        if (callbacks != null) {
            callbacks.onResult(message)
        }
    }

    override fun sendPicMsg(pic: File, callbacks: BaseResult<Any>?) {
        if (!isFieldVerity()) return
        val message = MessageBuilder.createImageMessage(account, sessionType, pic.absoluteFile)
        sendAfter(message)
        if (callbacks != null) {
            callbacks.onResult(message)
        }
    }

    override fun sendAudioMsg(audioFile: File, audioLength: Long, callbacks: BaseResult<Any>?) {
        if (!isFieldVerity()) return
        val message = MessageBuilder.createAudioMessage(account, sessionType, audioFile, audioLength)
        sendAfter(message)
        if (callbacks != null) {
            callbacks.onResult(message)
        }
    }

    override fun sendVideoMsg(videoFile: File, name: String, callbacks: BaseResult<Any>?) {
        if (!isFieldVerity()) return
        val mediaPlayer = getMediaPlayer(videoFile)
        // When the player can't be created, duration, height and width all become 0, and the
        // message is still built and sent.
        val duration = mediaPlayer?.duration?.toLong() ?: 0L
        val height = mediaPlayer?.videoHeight ?: 0
        val width = mediaPlayer?.videoWidth ?: 0
        // The player is opened only to read metadata and is released before the message is built.
        mediaPlayer?.release()
        val message = MessageBuilder.createVideoMessage(account, sessionType, videoFile, duration, width, height, name)
        sendAfter(message)
        if (callbacks != null) {
            callbacks.onResult(message)
        }
    }

    override fun sendFileMsg(file: File, name: String, callbacks: BaseResult<Any>?) {
        if (!isFieldVerity()) return
        val message = MessageBuilder.createFileMessage(account, sessionType, file, name)
        sendAfter(message)
        if (callbacks != null) {
            callbacks.onResult(message)
        }
    }

    override fun serviceOrderDetail(fields: Map<String, Any?>, callbacks: BaseCallBack<ServiceOrderDetail, String>?) {
        // The stored network-status receiver is passed to HttpCallBack, and both overrides call
        // super first so it still gets its notifications.
        OkGoClient.post("https://api.shop.example/app/service/order/order/detail", fields, object : HttpCallBack<BaseResponse<ServiceOrderDetail?>?>(responses) {
            override fun onSuccess(response: Response<BaseResponse<ServiceOrderDetail?>?>?) {
                super.onSuccess(response)
                val data = response?.body()?.data
                // A response without data calls neither onSuccess nor onFail, so the caller gets
                // no reply in that case.
                if (data != null) {
                    callbacks?.onSuccess(data)
                }
            }

            override fun onError(response: Response<BaseResponse<ServiceOrderDetail?>?>?) {
                super.onError(response)
                val msg = response?.exception?.message
                // The exception message is shown only when it is non-empty and isContainLetter
                // returns false; otherwise the caller gets the generic localized error string.
                if (!msg.isNullOrEmpty() && !isContainLetter(msg)) {
                    callbacks?.onFail(msg)
                } else {
                    callbacks?.onFail(ChatApp.context.getString(R.string.socks_error))
                }
            }
        })
    }

    /**
     * Replaces any earlier receiver; only requests started after this call use the new one.
     */
    override fun setNetStatus(context: BaseNetInterface.Response?) {
        this.responses = context
    }
}
