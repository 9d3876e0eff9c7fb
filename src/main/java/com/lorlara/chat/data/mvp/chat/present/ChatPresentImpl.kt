/*
 * Presenter for one chat screen: it relays user actions to ChatModelImpl and ChatBottomImpl and
 * pushes their results and live SDK events into the view's adapter. The constructor ties itself to
 * the activity, then bindSession and bindLifeCycle must be called before the lifecycle reaches
 * ON_CREATE, because LifeController registers the SDK observers there only when a session is
 * bound. The observers are kept in fields so the very same instances can be unregistered in
 * onDestroy. Every successful send follows one pattern: if the callback yields an IMMessage, it is
 * appended to the adapter's end and refreshUI(-1) is called.
 */
package com.lorlara.chat.data.mvp.chat.present

import android.content.Context
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.lqr.audio.AudioPlayManager
import com.luck.picture.lib.entity.LocalMedia
import com.netease.nimlib.sdk.Observer
import com.netease.nimlib.sdk.msg.MessageBuilder
import com.netease.nimlib.sdk.msg.attachment.NetCallAttachment
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.netease.nimlib.sdk.msg.model.AttachmentProgress
import com.netease.nimlib.sdk.msg.model.IMMessage
import com.netease.nimlib.sdk.msg.model.RevokeMsgNotification
import com.netease.nimlib.sdk.team.constant.TeamMemberType
import com.netease.nimlib.sdk.team.model.Team
import com.netease.nimlib.sdk.team.model.TeamMember
import com.lorlara.chat.base.callback.BaseCallBack
import com.lorlara.chat.base.callback.BaseNetInterface
import com.lorlara.chat.base.callback.SimpleCallBack
import com.lorlara.chat.common.utils.ToastUtils
import com.lorlara.chat.common.utils.expand.toJsonObject
import com.lorlara.chat.common.utils.global.GlobalUser
import com.lorlara.chat.data.bean.game.StartDataBean
import com.lorlara.chat.data.bean.service_order.ServiceOrderDetail
import com.lorlara.chat.data.bean.share.VideoShareBean
import com.lorlara.chat.data.chat.clearUnreadCount
import com.lorlara.chat.data.chat.isCurrentSessionMessage
import com.lorlara.chat.data.chat.observeAttachProgress
import com.lorlara.chat.data.chat.observeMemberRemove
import com.lorlara.chat.data.chat.observeMemberUpdate
import com.lorlara.chat.data.chat.observeMsgStatus
import com.lorlara.chat.data.chat.observeReceiveMessage
import com.lorlara.chat.data.chat.observeRevokeMsg
import com.lorlara.chat.data.chat.observeTeamRemove
import com.lorlara.chat.data.chat.observeTeamUpdate
import com.lorlara.chat.data.chat.queryLocalTeam
import com.lorlara.chat.data.chat.queryTeamMember
import com.lorlara.chat.data.mvp.chat.contact.ChatContact
import com.lorlara.chat.data.mvp.chat.model.ChatBottomImpl
import com.lorlara.chat.data.mvp.chat.model.ChatModelImpl
import com.lorlara.chat.view.activity.chat.ChatActivity
import java.io.File

class ChatPresentImpl(context: Context) : ChatContact.IPresent {

    private val model: ChatModelImpl = ChatModelImpl()
    /**
     * Null until bindSession runs; the observers read it at event time, so a later rebind changes
     * which messages they accept.
     */
    private var session: String? = null
    /**
     * Null until bindSession; registerNimListener dereferences it with !!, so calling that method
     * before binding throws.
     */
    private var sessionType: SessionTypeEnum? = null
    private val bottomModel: ChatBottomImpl = ChatBottomImpl()
    /**
     * Assigned in init from the constructor's context; every callback goes through it with safe
     * calls, so a null view turns updates into no-ops.
     */
    var iView: ChatContact.IView? = null

    //生命周期
    private var lifecycle: Lifecycle? = null

    //监听器
    private var msgStatusObserver: Observer<IMMessage>? = null//单条消息状态
    /**
     * Each observer is stored rather than created inline so onDestroy can pass the identical
     * instance back with false to unregister it.
     */
    private var incomingMessageObserver: Observer<List<IMMessage>>? = null//实时接收到的消息
    private var attachmentProgressObserver: Observer<AttachmentProgress>? = null//附件上传下载进度
    private var memberRemoveObserver: Observer<List<TeamMember>>? = null//群成员移除
    private var memberUpdateObserver: Observer<List<TeamMember>>? = null//群成员更新
    private var teamUpdateObserver: Observer<List<Team>>? = null//群信息变更
    private var monitorGroupRemovalObserver: Observer<Team>? = null//退群监听
    private var revokeMessageObserver: Observer<RevokeMsgNotification>? = null//撤回消息

    //生命周期的监测
    private val lifeController: LifeController = LifeController()

    init {
        // The context must be a ChatActivity that also implements BaseNetInterface.Response (cast
        // on the next lines); any other Context fails with ClassCastException during construction.
        this@ChatPresentImpl.iView = context as ChatActivity?
        iView?.setPresenter(this@ChatPresentImpl)
        // The model reports network state straight to the activity, not through this presenter.
        model.setNetStatus(context as BaseNetInterface.Response)
    }

    /**
     * 当前activity生命是否存活
     * */
    private fun isAlive(): Boolean = lifecycle?.currentState != Lifecycle.State.DESTROYED

    //注册相关监听
    override fun registerNimListener() {
        //消息状态观察者
        msgStatusObserver = statusObserver()

        //实时消息
        incomingMessageObserver = comingMsgObserver(sessionType!!)

        //消息附件上传下载进度观察者
        attachmentProgressObserver = progressObserver()

        // The three team-change observers ignore their payload and rebuild only the title from the
        // locally cached team via teamChange.
        memberRemoveObserver = object : Observer<List<TeamMember>> {
            override fun onEvent(t: List<TeamMember>?) {
                teamChange()
            }
        }

        memberUpdateObserver = object : Observer<List<TeamMember>> {
            override fun onEvent(t: List<TeamMember>?) {
                teamChange()
            }
        }

        teamUpdateObserver = object : Observer<List<Team>> {
            override fun onEvent(t: List<Team>?) {
                teamChange()
            }
        }

        monitorGroupRemovalObserver = object : Observer<Team> {
            override fun onEvent(team: Team?) {
                // Team events for other groups are ignored, so only the open chat reacts to a
                // removal.
                if (team?.id != session) return
                //判断当前用户是否为群主
                val teamMember = queryTeamMember(team?.id, GlobalUser.account)
                // If the member lookup returns null, the flag is false and the view is told the
                // user was not the owner.
                val relationship = teamMember?.type == TeamMemberType.Owner
                iView?.disbandTeam(relationship)
            }
        }

        revokeMessageObserver = object : Observer<RevokeMsgNotification> {
            override fun onEvent(recall: RevokeMsgNotification?) {
                // A null notification makes recall!! throw, and that and any other exception is
                // swallowed, so a failed revoke leaves the list unchanged.
                try {
                    val message = recall!!.message
                    val uuid = message.uuid
                    val adapter = iView?.chatAdapter()?.data
                    if (!adapter.isNullOrEmpty()) {
                        // Iterates a copy so that removing matching items from the live adapter
                        // list inside the loop does not disturb the iteration.
                        adapter.toList().forEach {
                            if (uuid == it?.uuid) {
                                iView?.chatAdapter()?.data?.remove(it)
                                // Notifies after each removal; with one match per uuid this is one
                                // full refresh.
                                iView?.chatAdapter()?.notifyDataSetChanged()
                            }
                        }
                    }
                } catch (e: Exception) {
                }
            }
        }


        //注册
        observeRevokeMsg(revokeMessageObserver, true)
        // Registration happens once per call; calling registerNimListener twice would overwrite
        // the fields and leave the first instances registered with no reference to unregister
        // them.
        observeMsgStatus(msgStatusObserver, true)
        observeReceiveMessage(incomingMessageObserver, true)
        observeAttachProgress(attachmentProgressObserver, true)

        // Team observers are registered only for team sessions, and onDestroy mirrors this check
        // when unregistering.
        if (sessionType == SessionTypeEnum.Team) {
            observeMemberRemove(memberRemoveObserver, true)
            observeMemberUpdate(memberUpdateObserver, true)
            observeTeamRemove(monitorGroupRemovalObserver, true)
            observeTeamUpdate(teamUpdateObserver, true)
        }
    }

    /**
     * Pure delegation; the title comes from whatever the model derived from the bound session.
     */
    override fun getTitle(): String = model.getTitle()

    private fun progressObserver(): Observer<AttachmentProgress> {
        return object : Observer<AttachmentProgress> {
            override fun onEvent(progress: AttachmentProgress?) {
                // The row is located by the progress uuid; only when a row is found does the rest
                // run.
                val argPosition = iView?.chatAdapter()?.getItemPosition(progress?.uuid)
                val argMessage = iView?.chatAdapter()?.getItemOrNull(argPosition)
                argMessage?.let {
                    // Transferred over total as a float fraction, e.g. 512 of 2048 bytes gives
                    // 0.25, stored below as 25.
                    val percentage = progress?.transferred?.toFloat()?.div(progress.total)
                    percentage?.let {
                        iView?.chatAdapter()?.putProgress(progress!!.uuid, percentage * 100)
                        // Only the affected row is refreshed, not the whole list.
                        iView?.refreshUI(argPosition!!)
                    }
                }
            }
        }
    }


    /**
     * sessionTypeEnum is captured when the observer is built, while session is read on every
     * event, so the filter uses the current session id.
     */
    private fun comingMsgObserver(sessionTypeEnum: SessionTypeEnum): Observer<List<IMMessage>> {
        return object : Observer<List<IMMessage>> {
            override fun onEvent(messages: List<IMMessage>?) {
                if (messages.isNullOrEmpty()) return
                // Builds a new list containing only messages for this session, so batches from
                // other chats are dropped without touching the adapter.
                val adapterData = messages.run {
                    val result = ArrayList<IMMessage>()
                    this?.forEach {
                        if (isCurrentSessionMessage(it, session, sessionTypeEnum) && it != null) {
                            result.add(it)
                        }
                    }
                    result
                }

                // An empty filtered batch causes no refresh and no unread reset.
                if (adapterData.isNotEmpty()) {
                    iView?.chatAdapter()?.addLastDate(adapterData)
                    iView?.refreshUI(-1)
                    // Unread counts are cleared only while the screen is RESUMED; messages
                    // arriving while paused or stopped stay unread until onResume clears them.
                    if (lifecycle?.currentState == Lifecycle.State.RESUMED) {
                        clearUnreadCount(session, sessionTypeEnum)
                    }
                }
            }
        }

    }

    /**
     * 状态改变后的观察者
     * */
    private fun statusObserver(): Observer<IMMessage> {
        // Handles status changes for messages both already shown and not yet in the adapter.
        return object : Observer<IMMessage> {
            override fun onEvent(message: IMMessage?) {
                val position = iView?.chatAdapter()?.getItemPosition(message)
                // A missing row (null or -1) is the case where a new message may need appending
                // instead of updating.
                if (position == null || position == -1) {
                    // Revoke tip messages carrying the revokeTipMsgKey marker are appended as they
                    // are, while net-call messages below are first checked against the current
                    // session.
                    if (message?.msgType == MsgTypeEnum.tip && message.remoteExtension?.get("revokeTipMsgKey") == "revokeTipMsg") {
                        iView?.chatAdapter()?.addLastDate(mutableListOf(message))
                        iView?.refreshUI(-1)
                    }
                    if (message?.attachment is NetCallAttachment) {
                        val dateList: ArrayList<IMMessage> = ArrayList()
                        if (isCurrentSessionMessage(message, session, sessionType)) {
                            dateList.add(message!!)
                            iView?.chatAdapter()?.addLastDate(dateList)
                            iView?.refreshUI(-1)
                        }
                    }
                } else {
                    // For a shown message, status, attachment status and attachment are copied
                    // onto the adapter's own instance, then only that row is refreshed.
                    iView?.chatAdapter()?.getItemOrNull(position)?.apply {
                        //更新状态
                        status = message?.status
                        attachStatus = message?.attachStatus
                        attachment = message?.attachment
                        iView?.refreshUI(position)
                    }
                }
            }
        }
    }

    /**
     * Reads the team from local storage only; if it is absent the title is left unchanged.
     */
    private fun teamChange() {
        val team = queryLocalTeam(session)
        team?.let {
            // An empty or null team name falls back to the fixed default title.
            val title = if (it.name.isNullOrEmpty()) "圈子" else it.name
            iView?.setTitle(title)
        }
    }

    override fun pullChatHistory(anchor: IMMessage?) {
        // Skips the request once the lifecycle is DESTROYED; with no lifecycle bound, isAlive is
        // true.
        if (!isAlive()) {
            return
        }
        // The callback itself does not recheck isAlive, so results arriving later still go to the
        // view.
        model.pullChatHistory(anchor, object : BaseCallBack<List<IMMessage>, String> {
            override fun onSuccess(date: List<IMMessage>?) {
                iView?.chatAdapter()?.addDate(date)
                iView?.pullRefreshFinish()
                // Time 0 marks the empty anchor built by anchorMsg for an empty list, i.e. the
                // first load, which gets a full refresh.
                if (anchor?.time == 0L) {
                    iView?.refreshUI(-1)
                }
            }

            override fun onFail(error: String?) {
                // The pull-to-refresh indicator is stopped on failure too, so it never spins
                // forever.
                iView?.pullRefreshFinish()
            }

        })
    }

    override fun canChatNotFriends(canChat: Boolean) {
        // The stored qqlAccount JSON is parsed into StartDataBean; a null string or parse result
        // falls through to the else branch.
        val q = GlobalUser.qqlAccount?.toJsonObject(StartDataBean::class.java)
        if (q != null && q.isContainsSpecialAccounts(GlobalUser.account)) {
            // Accounts on the special list may always chat, overriding the canChat argument.
            model.setCanChat(true)
        } else {
            model.setCanChat(canChat)
        }
    }

    override fun sendTextMsg(content: String) {
        model.sendTextMsg(content, object : SimpleCallBack<Any, String>() {
            override fun onResult(data: Any?) {
                super.onResult(data)
                if (data is IMMessage) {
                    iView?.chatAdapter()?.addLastDate(mutableListOf(data))
                    iView?.refreshUI(-1)
                }
                // The input is cleared whenever the callback fires, even if the result is not an
                // IMMessage.
                iView?.clearText()
            }
        })
    }

    /**
     * Same append-on-success pattern as text, but the input box is not touched.
     */
    override fun sendPicMsg(pic: File) {
        model.sendPicMsg(pic, object : SimpleCallBack<Any, String>() {
            override fun onResult(data: Any?) {
                super.onResult(data)
                if (data is IMMessage) {
                    iView?.chatAdapter()?.addLastDate(mutableListOf(data))
                    iView?.refreshUI(-1)
                }
            }
        })
    }

    /**
     * Used for sending an existing recording; startAudio performs the same send for a recording
     * made in-screen.
     */
    override fun sendAudioMsg(audioFile: File, audioLength: Long) {
        model.sendAudioMsg(audioFile, audioLength, object : SimpleCallBack<Any, String>() {
            override fun onResult(data: Any?) {
                super.onResult(data)
                if (data is IMMessage) {
                    iView?.chatAdapter()?.addLastDate(mutableListOf(data))
                    iView?.refreshUI(-1)
                }
            }
        })
    }

    override fun sendVideoMsg(videoFile: File, name: String) {
        model.sendVideoMsg(videoFile, name, object : SimpleCallBack<Any, String>() {
            override fun onResult(data: Any?) {
                super.onResult(data)
                if (data is IMMessage) {
                    iView?.chatAdapter()?.addLastDate(mutableListOf(data))
                    iView?.refreshUI(-1)
                }
            }
        })
    }

    override fun sendFileMsg(file: File, name: String) {
        model.sendFileMsg(file, name, object : SimpleCallBack<Any, String>() {
            override fun onResult(data: Any?) {
                super.onResult(data)
                if (data is IMMessage) {
                    iView?.chatAdapter()?.addLastDate(mutableListOf(data))
                    iView?.refreshUI(-1)
                }
            }
        })
    }

    /**
     * The shared video bean is turned into a message by the model; only the IMMessage result is
     * handled here.
     */
    override fun sendSharedVideoMsg(videoBean: VideoShareBean) {
        model.sendSharedVideoMsg(videoBean, object : SimpleCallBack<Any, String>() {
            override fun onResult(data: Any?) {
                super.onResult(data)
                if (data is IMMessage) {
                    iView?.chatAdapter()?.addLastDate(mutableListOf(data))
                    iView?.refreshUI(-1)
                }
            }
        })
    }

    override fun startAudio(context: Context) {
        // Any playing voice clip is stopped first, so playback does not overlap the new recording.
        AudioPlayManager.getInstance().stopPlay()
        bottomModel.startAudio(context, object : BaseCallBack<Any, String> {
            override fun onSuccess(date: Any?) {
                // The callback yields either an array [File, Long] for a recording or a String for
                // transcribed speech; any other type is ignored.
                if (date is Array<*>) {
                    // The element casts throw ClassCastException if the array's order or types
                    // differ from [File, Long].
                    val audioFile = date[0] as File
                    val audioLength = date[1] as Long
                    //录制完语音立刻发送
                    model.sendAudioMsg(audioFile, audioLength, object : SimpleCallBack<Any, String>() {
                        override fun onResult(data: Any?) {
                            super.onResult(data)
                            if (data is IMMessage) {
                                iView?.chatAdapter()?.addLastDate(mutableListOf(data))
                                iView?.refreshUI(-1)
                            }
                        }
                    })
                } else if (date is String) {
                    //语音转成文字后作为文本消息发送
                    model.sendTextMsg(date, object : SimpleCallBack<Any, String>() {
                        override fun onResult(data: Any?) {
                            super.onResult(data)
                            if (data is IMMessage) {
                                iView?.chatAdapter()?.addLastDate(mutableListOf(data))
                                iView?.refreshUI(-1)
                            }
                        }
                    })
                }
            }

            // Recording failures are ignored; nothing is shown to the user.
            override fun onFail(error: String?) {

            }
        })
    }

    override fun openPhotoAlbum(context: Context) {
        bottomModel.openPhotoAlbum(context, object : SimpleCallBack<List<LocalMedia>, String>() {
            override fun onSuccess(data: List<LocalMedia>?) {
                super.onSuccess(data)
                // Each selected image is sent as its own message, and the messages are appended in
                // the order their callbacks arrive.
                data?.forEach {
                    // Items with a null or empty real path are skipped, so File() is never built
                    // from a missing path.
                    if (it?.realPath.isNullOrEmpty()) return@forEach//选择的图片路径为空，跳过该项
                    model.sendPicMsg(File(it?.realPath), object : SimpleCallBack<Any, String>() {
                        override fun onResult(data: Any?) {
                            super.onResult(data)
                            if (data is IMMessage) {
                                iView?.chatAdapter()?.addLastDate(mutableListOf(data))
                                iView?.refreshUI(-1)
                            }
                        }
                    })
                }


            }
        })
    }

    /**
     * Supplies the anchor for pullChatHistory based on the adapter's contents.
     */
    override fun anchorMsg(): IMMessage {
        val data = iView?.chatAdapter()?.data
        return if (data.isNullOrEmpty()) {
            // An empty list yields an empty message with time 0, which pullChatHistory treats as
            // the first load.
            MessageBuilder.createEmptyMessage(session, sessionType, 0)
        } else {
            // Otherwise the item at index 0 is the anchor; the non-empty check above keeps the !!
            // from failing.
            iView?.chatAdapter()?.getItem(0)!!
        }
    }

    override fun serviceOrderDetail(serviceOrderId: String?, teamId: String?) {
        // Both ids are passed as map values even when null; formatting them is left to the model.
        model.serviceOrderDetail(mapOf("serviceOrderId" to serviceOrderId, "teamId" to teamId), object : BaseCallBack<ServiceOrderDetail, String> {
            override fun onSuccess(data: ServiceOrderDetail?) {
                // Results arriving after DESTROYED are dropped so a closed screen is not updated.
                if (isAlive()) {
                    iView?.serviceOrderDetail(data)
                }
            }

            override fun onFail(error: String?) {
                if (isAlive() && iView != null) {
                    ToastUtils.showToast(error)
                }
            }
        })
    }

    /**
     * No callback is passed, so the captured photo is not handled by this presenter.
     */
    override fun takePicture(context: Context) {
        bottomModel.takePicture(context)
    }

    /**
     * Must run before ON_CREATE for observers to be registered; it also passes the session to the
     * model so sends and history target it.
     */
    override fun bindSession(session: String, sessionType: SessionTypeEnum) {
        this@ChatPresentImpl.sessionType = sessionType
        this@ChatPresentImpl.session = session
        model.bindSession(session, sessionType)
    }

    //生命周期观察者
    override fun getLifeObserver(): LifeController = lifeController

    /**
     * Without this call lifecycle stays null: isAlive returns true and incoming messages never
     * clear the unread count.
     */
    override fun bindLifeCycle(lifecycle: Lifecycle) {
        this@ChatPresentImpl.lifecycle = lifecycle
    }

    /**
     * Inner class so the lifecycle callbacks can read the presenter's session and observer fields
     * directly.
     */
    inner class LifeController : LifecycleObserver {
        @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
        fun onCreate() {
            // Registration requires both a non-blank session and a type, matching the !! in
            // registerNimListener.
            if (!session.isNullOrBlank() && sessionType != null) {
                registerNimListener()
            }
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
        fun onStop() {

        }

        @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        fun onDestroy() {
            // Stops voice playback so audio does not continue after the screen is gone.
            AudioPlayManager.getInstance().stopPlay()
            //停止监听
            observeMsgStatus(msgStatusObserver, false)
            observeReceiveMessage(incomingMessageObserver, false)
            observeAttachProgress(attachmentProgressObserver, false)
            observeRevokeMsg(revokeMessageObserver, false)
            // Uses the same team check as registration, so only observers that were registered are
            // removed.
            if (sessionType == SessionTypeEnum.Team) {
                observeMemberRemove(memberRemoveObserver, false)
                observeMemberUpdate(memberUpdateObserver, false)
                observeTeamRemove(monitorGroupRemovalObserver, false)
                observeTeamUpdate(teamUpdateObserver, false)
            }
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
        fun onResume() {
            // Clearing on resume also covers messages that arrived while the screen was not
            // RESUMED.
            clearUnreadCount(session, sessionType)
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
        fun onPause() {
            // Clearing again on pause marks everything seen up to the moment the user leaves.
            clearUnreadCount(session, sessionType)
        }
    }
}
