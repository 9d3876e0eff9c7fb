/*
 * Declares the MVP contracts for a chat screen. The presenter handles session binding, history
 * loading and sending text, picture, audio, video, file and shared-video messages. It forwards
 * these to IModel, which reports back through BaseCallBack or BaseResult, and the outcomes reach
 * IView as title, refresh and intent calls. BottomModel covers the input panel's recording,
 * gallery and camera actions. None of the send or history methods takes a session argument;
 * bindSession is the only member that receives one.
 */
package com.lorlara.chat.data.mvp.chat.contact

import android.content.Context
import android.content.Intent
import com.luck.picture.lib.entity.LocalMedia
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.netease.nimlib.sdk.msg.model.IMMessage
import com.lorlara.chat.base.callback.BaseCallBack
import com.lorlara.chat.base.callback.BaseResult
import com.lorlara.chat.base.callback.mvp.BaseModel
import com.lorlara.chat.base.callback.mvp.BasePresenter
import com.lorlara.chat.base.callback.mvp.BaseView
import com.lorlara.chat.data.bean.service_order.ServiceOrderDetail
import com.lorlara.chat.data.bean.share.VideoShareBean
import com.lorlara.chat.view.activity.chat.adapter.ChatAdapter
import java.io.File

/**
 * Groups the model, view, presenter and bottom-panel contracts, so implementations refer to them
 * as ChatContact.IModel, ChatContact.IView and so on.
 */
interface ChatContact {

    //Module
    interface IModel : BaseModel {
        //加载历史消息
        fun pullChatHistory(
            anchor: IMMessage?,
            callbacks: BaseCallBack<List<IMMessage>, String>
        )
        /**
         * Takes the session id and its SessionTypeEnum; the send and history methods carry
         * neither, so this is the only point where the model is given them.
         */
        fun bindSession(session: String, sessionType: SessionTypeEnum)
        fun getTitle(): String

        /**
         * Send methods report through BaseResult instead of BaseCallBack, and the callback is
         * nullable, so a caller may pass null and ignore the outcome.
         */
        fun sendTextMsg(content: String, callbacks: BaseResult<Any>?)

        fun sendPicMsg(pic: File, callbacks: BaseResult<Any>?)

        fun sendAudioMsg(audioFile: File, audioLength: Long, callbacks: BaseResult<Any>?)

        fun sendVideoMsg(videoFile: File, name: String, callbacks: BaseResult<Any>?)

        fun sendFileMsg(file: File, name: String, callbacks: BaseResult<Any>?)

        /**
         * Unlike the presenter's sendSharedVideoMsg, which requires a bean, the model accepts a
         * null VideoShareBean.
         */
        fun sendSharedVideoMsg(videoBean: VideoShareBean?, callbacks: BaseResult<Any>?)

        //获取服务订单详情
        fun serviceOrderDetail(fields: Map<String, Any?>, callbacks: BaseCallBack<ServiceOrderDetail, String>?)
    }

    //View
    interface IView : BaseView<IPresent> {
        fun setTitle(title: String)

        //加载完成
        fun pullRefreshFinish()

        /**
         * Takes a single adapter position, so each call refreshes one item rather than a range.
         */
        fun refreshUI(position: Int)

        fun goIntent(intent: Intent)

        fun clearText()

        /**
         * The adapter is nullable, so every caller has to handle a missing adapter.
         */
        fun chatAdapter(): ChatAdapter?

        //解散群聊
        fun disbandTeam(teamManager: Boolean)

        //获取服务订单详情
        fun serviceOrderDetail(data: ServiceOrderDetail?)
    }

    //Present
    interface IPresent : BasePresenter {
        //为true时允许与非好友聊天
        fun canChatNotFriends(canChat: Boolean = false)
        //锚点消息
        fun anchorMsg(): IMMessage
        /**
         * Both ids are nullable, and the view's serviceOrderDetail may also receive a null result.
         */
        fun serviceOrderDetail(serviceOrderId: String?, teamId: String?)
        //获取标题
        fun getTitle(): String
        //注册会话监听
        fun registerNimListener()
        //加载历史消息
        fun pullChatHistory(
            anchor: IMMessage?
        )
        /**
         * Has the same signature as IModel.bindSession.
         */
        fun bindSession(session: String, sessionType: SessionTypeEnum)

        //发送文字消息
        fun sendTextMsg(content: String)

        //发送图片消息
        fun sendPicMsg(pic: File)

        //发送语音消息
        fun sendAudioMsg(audioFile: File, audioLength: Long)

        //发送视频消息
        fun sendVideoMsg(videoFile: File, name: String)

        //发送文件
        fun sendFileMsg(file: File, name: String)

        //发送分享视频
        fun sendSharedVideoMsg(videoBean: VideoShareBean)

        //录音
        fun startAudio(context: Context)

        //打开相册
        fun openPhotoAlbum(context: Context)

        //拍照
        fun takePicture(context: Context)

    }

    /**
     * Unlike IModel, this interface does not extend BaseModel, so it has no setNetStatus-style
     * hooks from that base.
     */
    interface BottomModel {
        /**
         * Reports the recording outcome through a BaseCallBack typed as Any, so the success value
         * is untyped.
         */
        fun startAudio(context: Context, callbacks: BaseCallBack<Any, String>)

        fun openPhotoAlbum(context: Context, callbacks: BaseCallBack<List<LocalMedia>, String>)

        /**
         * Takes no callback, so a captured photo is not returned through this interface.
         */
        fun takePicture(context: Context)
    }
}
