/*
 * Binds one chat message row and attaches its long-press actions; concrete holders add their own
 * content through init. bind shows the sender's avatar, name, time header and the send or receive
 * group, sets the retry and progress views from the message status, calls init, and then wires a
 * menu for the holder's kind. Text holders get a SelectTextHelper and register with EventBus, so
 * SelectTextEvent posts from any row can reset their selection; other kinds open a CustomPop.
 * Withdrawal needs the message to be outgoing and younger than MAXIMUM_TIME_TO_WITHDRAW, and
 * msgWithdrawn also checks that it came from GlobalUser.account. bind must run before the other
 * members, because it assigns the lateinit adapter and the notNull send flag.
 */
package com.lorlara.chat.base.adapter

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.constraintlayout.widget.Group
import androidx.recyclerview.widget.RecyclerView

import cn.gavinliu.android.lib.shapedimageview.ShapedImageView

import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.NetworkUtils
import com.netease.nimlib.sdk.RequestCallbackWrapper
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.netease.nimlib.sdk.msg.model.IMMessage
import com.orhanobut.logger.Logger
import com.lorlara.chat.R
import com.lorlara.chat.base.callback.BaseCallBack
import com.lorlara.chat.common.utils.ToastUtils
import com.lorlara.chat.common.utils.expand.fiveMinutes
import com.lorlara.chat.common.utils.expand.getMsgFormatTime
import com.lorlara.chat.common.utils.glide.GlideHelper
import com.lorlara.chat.common.utils.global.GlobalUser
import com.lorlara.chat.data.bean.chat.LongFriendsHeadEvent
import com.lorlara.chat.data.bean.chat.SelectTextEvent
import com.lorlara.chat.data.chat.getLocalUser
import com.lorlara.chat.data.chat.isMyFriend
import com.lorlara.chat.data.chat.reSendMessageCallBack
import com.lorlara.chat.data.chat.revokeMsg
import com.lorlara.chat.data.chat.revokeTipMsg
import com.lorlara.chat.data.chat.ChatUIHelper
import com.lorlara.chat.view.activity.chat.adapter.ChatAdapter
import com.lorlara.chat.view.activity.chat.adapter.item_holder.ChatAudioHolder
import com.lorlara.chat.view.activity.chat.adapter.item_holder.ChatImageHolder
import com.lorlara.chat.view.activity.chat.adapter.item_holder.ChatTextHolder
import com.lorlara.chat.view.activity.chat.adapter.item_holder.ChatVideoHolder
import com.lorlara.chat.view.activity.chat.adapter.item_holder.ChatVideoSharedHolder
import com.lorlara.chat.view.activity.chat.adapter.item_holder.TeamTimeTextSharedHolder
import com.lorlara.chat.view.activity.friend.ContactInfoActivity
import com.lorlara.chat.view.dialog.CommonDialogTD
import com.lorlara.chat.view.widget.BubbleImageView
import com.lorlara.chat.view.widget.chat_popwindow.CustomPop
import com.lorlara.chat.view.widget.chat_popwindow.SelectTextHelper

import kotlin.math.abs
import kotlin.properties.Delegates

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

abstract class BaseViewHolder(itemView : View) : RecyclerView.ViewHolder(itemView) {
    /**
     * Message used by copy and by showCustomPopRunnable; only selectText and postShowCustomPop
     * assign it, so on non-text holders it can stay null.
     */
    private var msg: IMMessage? = null
    /**
     * Reassigned on every bind; the resend callback reads it through the holder, so it hides
     * whichever retry view the holder has when the result arrives.
     */
    var retryView: ViewGroup? = null
    /**
     * Latest selection reported by onTextSelected; both copy items read it.
     */
    private var selectedText = ""
    /**
     * Reading this before bind throws, because of the notNull delegate; it is true only for
     * outgoing messages, so a null msg gives false.
     */
    var send: Boolean by Delegates.notNull()
    @JvmName("send") fun getSend() = send
    lateinit var adapter: ChatAdapter
    @JvmName("adapter") fun getAdapter() = adapter
    @JvmName("adapter") fun setAdapter(value: ChatAdapter) { adapter = value }
    /**
     * Built only for ChatTextHolder rows; onMessageEvent does nothing while it is null.
     */
    private var selectableTextHelper : SelectTextHelper? = null
    /**
     * Layouts differ between message kinds, so callers use safe calls on views that only some
     * layouts contain.
     */
    fun <T : View> getView(id: Int) = itemView.findViewById<T>(id)
    fun bind(adapter: ChatAdapter, msg: IMMessage?, position: Int) {
        this.adapter = adapter
        send = msg?.direct == MsgDirectionEnum.Out
        // Avatar of the side that matches the direction; only the receive-side avatar gets a
        // long-press that posts the sender's team display name.
        val shapedImageView = if (send) getView<ShapedImageView>(R.id.ivSendHead) else getView<ShapedImageView>(R.id.ivReceiveHead)
        if (shapedImageView != null){
            if (shapedImageView.id == R.id.ivReceiveHead){
                shapedImageView!!.setOnLongClickListener {
                    EventBus.getDefault().post(LongFriendsHeadEvent(ChatUIHelper.getTeamMemberDisplayNameWithoutMe(msg?.sessionId, msg?.fromAccount)))
                    true
                }
            }
        }
        // Returns at once when the layout has no avatar for this side.
        initHeader(shapedImageView,msg)
        getView<TextView>(R.id.tvReceiveName)?.apply {
            this.visibility = this.visibility
            text = ChatUIHelper.getTeamMemberDisplayNameWithoutMe(msg?.sessionId, msg?.fromAccount)
        }
        // Depends on the adapter assigned above, because it reads the neighbouring item from it.
        initTime(msg,position)
        val receiveLayout = getView<Group>(R.id.receiveLayout)
        val sendLayout = getView<Group>(R.id.sendLayout)
        // Exactly one of the two groups stays visible, and it follows the direction.
        if (send) {
            sendLayout?.run {
                visibility = View.VISIBLE
            }
            receiveLayout?.run {
                visibility = View.GONE
            }
        } else {
            sendLayout?.run {
                visibility = View.GONE
            }
            receiveLayout?.run {
                visibility = View.VISIBLE
            }
        }
        // Retry and progress views are optional; both are looked up before init, and the click
        // wiring happens after init.
        retryView = getView<ViewGroup>(R.id.lnRetry)
        val progressBar = getView<ProgressBar>(R.id.pgbResend)
        init(adapter, msg, position)

        val holder =  this

        retryView?.let {
            initRetry(retryView,progressBar , msg)
            it.setOnClickListener(View.OnClickListener {

                // A resend is refused while online if the message's sender is not a friend; when
                // offline, the resend goes ahead.
                if (NetworkUtils.isConnected() && !isMyFriend(msg?.fromAccount)){
                    ToastUtils.showToast(itemView.context.getString(R.string.chat_holder_toast))
                    return@OnClickListener
                }

                // A visible progress bar means a send is in flight, so a second click does not
                // start another resend.
                if (progressBar != null && progressBar!!.visibility == View.VISIBLE){
                    return@OnClickListener
                }

                // reSendMessageCallBack can return null, and then no callback is attached; the
                // callback keeps the progress bar found in this bind.
                reSendMessageCallBack(msg)?.setCallback(object : RequestCallbackWrapper<Void>(){
                    override fun onResult(p0: Int, p1: Void?, p2: Throwable?) {
                        // Both indicators are hidden only for result code 200; any other code
                        // leaves them as they are.
                        if (p0 == 200){
                            holder.retryView?.run {
                                visibility = View.GONE
                            }
                            progressBar?.visibility = View.GONE
                        }

                    }
                })
            })
        }

        // Each branch picks the content view of the bound side; text rows get selection handling
        // and the other kinds get a CustomPop on long-press.
        if (this is ChatTextHolder) {
            val contentView: TextView = if (send) {
                getView<TextView>(R.id.tvSendContent)
            } else {
                getView<TextView>(R.id.tvReceiveContent)
            }
            selectText(contentView, msg)
            // bind runs again whenever the holder is recycled, and EventBus rejects a second
            // registration of the same subscriber.
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this)
            }
        } else if (this is ChatImageHolder) {
            val contentView: BubbleImageView =
                if (send) getView(R.id.picSend) else getView(R.id.picReceive)
            contentView.setOnLongClickListener {
                this.showCustomPop(contentView, msg)
                return@setOnLongClickListener true
            }
        } else if (this is ChatVideoHolder) {
            val contentView: BubbleImageView =
                if (send) getView(R.id.videoSend) else getView(R.id.videoReceive)
            contentView.setOnLongClickListener {
                showCustomPop(contentView, msg)
                return@setOnLongClickListener true
            }
        } else if (this is ChatAudioHolder) {
            val contentView: ViewGroup =
                if (send) getView(R.id.rlSendAudio) else getView(R.id.rlReceiveAudio)
            contentView.setOnLongClickListener {
                showCustomPop(contentView, msg)
                return@setOnLongClickListener true
            }
        } else if (this is ChatVideoSharedHolder) {
            val contentView: BubbleImageView =
                if (send) getView(R.id.videoSend) else getView(R.id.videoReceive)
            contentView.setOnLongClickListener {
                showCustomPop(contentView, msg)
                return@setOnLongClickListener true
            }
        } else if (this is TeamTimeTextSharedHolder) {
            val contentView: LinearLayout =
                if (send) getView(R.id.llSendContent) else getView(R.id.llReceiveContent)
            contentView.setOnLongClickListener {
                showCustomPop(contentView, msg)
                return@setOnLongClickListener true
            }
        }
    }
    /**
     * Maps the send status to the indicators: sending shows progress, fail shows retry, success
     * hides both; any other status changes nothing, so a recycled row keeps its earlier
     * visibility.
     */
    open fun initRetry(retryView: ViewGroup?, progressBar: ProgressBar?, msg:IMMessage?) {
        when(msg?.status) {
            MsgStatusEnum.sending -> {
                Logger.d("发送中")
                progressBar?.run { visibility = View.VISIBLE }
                retryView?.run { visibility = View.GONE }
            }
            MsgStatusEnum.success -> {
                Logger.d("发送成功")
                progressBar?.run { visibility = View.GONE }
                retryView?.run { visibility = View.GONE }
            }
            MsgStatusEnum.fail -> {
                Logger.d("发送失败")
                progressBar?.run { visibility = View.GONE }
                retryView?.run { visibility = View.VISIBLE }
            }
            else -> {}
        }
    }

    /**
     * 每个消息类型各自初始化
     */
    abstract fun init(adapter: ChatAdapter, msg: IMMessage?, position: Int)
    /**
     * 文本消息的选择
     */
    private fun selectText(contentView: TextView, msg: IMMessage?) {
        val holder = this
        // Stored so copy can compare the selection with the full message content.
        this.msg = msg
        // Copy, select all and withdraw items in a popup laid out with a span count of 5; the
        // handle size is 22 dp.
        selectableTextHelper = SelectTextHelper.Builder(contentView)
            .setCursorHandleColor(itemView.context.resources.getColor(R.color._2e849d))
            .setCursorHandleSizeInDp(22f)
            .setSelectedColor(itemView.context.resources.getColor(R.color._4D39A6FF))
            .setSelectAll(true)
            .setScrollShow(false)
            .setSelectedAllNoPop(false)
            .setMagnifierShow(true)
            .addItem(R.drawable.ic_chat_copy, R.string.copy) {
                copy(selectableTextHelper, selectedText)
            }
            .addItem(R.drawable.ic_select_all, R.string.select_all) {

                holder.selectAll()
            }
            .addItem(R.drawable.ic_chat_withdraw, R.string.withdraw) {
                // The age is checked again on click: a message sent 130000 ms ago gets the failure
                // dialog, and one sent 60000 ms ago goes to msgWithdrawn.
                if (msg != null && System.currentTimeMillis() - msg.time >= MAXIMUM_TIME_TO_WITHDRAW){
                    failedToWithdraw(itemView.context.getString(R.string.exceeded_withdrawal_time_copy))
                } else {
                    msgWithdrawn(msg)
                }
            }.setPopSpanCount(5)
            .setPopStyle(R.drawable.chat_long_press_toolbox_bg,R.drawable.chat_long_press_toolbox_arrow)
            .build()

        selectableTextHelper?.run {
            setSelectListener(object : SelectTextHelper.OnSelectListener {
                override fun onTextSelected(content: CharSequence) {
                    // Overwritten on every selection change, so copy takes the most recent range.
                    this@BaseViewHolder.selectedText = content.toString()
                }

                override fun onSelectAllShowCustomPop() {
                }

                override fun onClickUrl(url: String) {

                }

                override fun onDismiss() {}

                override fun onClick(v: View?) {}

                // Received messages always lose the withdraw item here, whatever their age;
                // outgoing messages lose it only when they are old enough.
                override fun onLongClick(v: View?) {
                    // 自己发送且未超过撤回时限的消息保留撤回项
                    if (send){
                        if (msg == null || System.currentTimeMillis() - msg.time < MAXIMUM_TIME_TO_WITHDRAW){
                            return
                        }
                    }
                    // The item is matched by its localized label.
                    selectableTextHelper?.removeWithdraw(itemView.context.getString(R.string.withdraw))
                }

                override fun onReset() {
                    // This holder's onMessageEvent ignores DISMISS_OPERATE_POP, so only other
                    // subscribers act on it.
                    EventBus.getDefault().post(SelectTextEvent(DISMISS_OPERATE_POP))
                }

                override fun onScrolling() {
                    // Scrolling cancels a pending delayed reset, so the selection survives while
                    // the list moves.
                    removeShowSelectView(contentView)
                }

                override fun onDismissCustomPop() {
                    EventBus.getDefault().post(SelectTextEvent(DISMISS_OPERATE_POP))
                }
            })
        }
    }
    /**
     * Posted by postReset and cancelled by removeShowSelectView; both use this same instance,
     * which lets removeCallbacks find it.
     */
    private val showSelectViewRunnable = Runnable { selectableTextHelper?.reset() }

    //取消待执行的选择重置
    private fun removeShowSelectView(contentView: TextView) {
        contentView.removeCallbacks(showSelectViewRunnable)
    }

    /**
     * Earlier pending runs are removed before the new one is posted, so several calls within the
     * delay give a single popup that uses the last msg.
     */
    private fun postShowCustomPop(contentView: TextView, msg:IMMessage?,delay: Int) {
        this.msg = msg
        contentView.apply {
            removeCallbacks(showCustomPopRunnable)
            postDelayed(showCustomPopRunnable, delay.toLong())
        }
    }

    private val showCustomPopRunnable = Runnable {
        // Looks up the text view again from send at run time, so it follows the holder's current
        // binding.
        val contentView = getView<TextView>(if (send) R.id.tvSendContent else R.id.tvReceiveContent)
        showCustomPop(contentView, msg)
    }

    /**
     * Repeated delayed-dismiss events merge into one reset, delayed by the given milliseconds
     * after the last event.
     */
    private fun postReset(delayed: Int) {
        val contentView = getView<TextView>(if (send) R.id.tvSendContent else R.id.tvReceiveContent)
        contentView.apply {
            removeCallbacks(showSelectViewRunnable)
            postDelayed(showSelectViewRunnable, delayed.toLong())
        }
    }

    /**
     * Runs on the main thread because it touches views; the parameter is Any, so the check for
     * SelectTextEvent happens here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: Any?) {
        if (selectableTextHelper == null) return
        if (event != null && event is SelectTextEvent) {
            if (event.type.isBlank()) return
            // DISMISS_ALL_POP resets at once and DISMISS_ALL_POP_DELAYED resets after RESET_DELAY,
            // which is 120 ms; other types are ignored.
            when (event.type) {
                DISMISS_ALL_POP -> {
                    selectableTextHelper?.reset()
                }
                DISMISS_ALL_POP_DELAYED -> {
                    postReset(RESET_DELAY)
                }
            }
        }
    }

    private fun showCustomPop( contentView: View, msg:IMMessage?) {
        // The third argument tells CustomPop whether the message is text, and only text messages
        // get the copy and select-all items.
        val pop = CustomPop(itemView.context, contentView, msg?.msgType == MsgTypeEnum.text)
        if (msg?.msgType == MsgTypeEnum.text) {
            pop.addItem(R.drawable.ic_chat_copy, R.string.copy) {
                copy(selectableTextHelper, selectedText)
            }
            pop.addItem(R.drawable.ic_select_all, R.string.select_all) {
                selectAll()
            }
        }
        // The withdraw item appears only when the popup opens within the limit; the click checks
        // again, so a popup opened at 119 s and tapped at 121 s shows the failure dialog.
        if (send && msg != null && System.currentTimeMillis() - msg.time < MAXIMUM_TIME_TO_WITHDRAW) {
            val holder =  this
            pop.addItem(R.drawable.ic_chat_withdraw, R.string.withdraw) {
                if (msg != null && System.currentTimeMillis() - msg.time >= MAXIMUM_TIME_TO_WITHDRAW){
                    holder.failedToWithdraw(holder.itemView.context.getString(R.string.exceeded_withdrawal_time_copy))
                } else {
                    holder.msgWithdrawn(msg)
                }
            }
        }
        pop.show()
    }

    private fun msgWithdrawn(msg:IMMessage?) {
        // Other popups are closed first, even when the sender check below stops the withdrawal.
        EventBus.getDefault().post(SelectTextEvent(DISMISS_ALL_POP))
        // Only messages from the current account can be revoked; the check also stops a null msg,
        // unless the account itself is null.
        if (msg?.fromAccount != GlobalUser.account) {
            return
        }
        val holder =  this
        revokeMsg(msg, object : BaseCallBack<Any, Int> {
            override fun onSuccess(data: Any?) {
                // On success a tip message is produced and the original is removed from the
                // adapter data at its own index in that data.
                revokeTipMsg(msg)
                if (holder.adapter == null) {
                    return
                }
                // A null data list or a message missing from it gives -1, and then nothing is
                // removed.
                val index = holder.adapter.data?.indexOf(msg) ?: -1
                if (index >= 0) {
                    holder.adapter.data!!.removeAt(index)
                    holder.adapter.notifyItemRemoved(index)
                }
            }

            // Every failure shows the time-limit text, whatever the error code.
            override fun onFail(error: Int?) {
                if (holder.adapter == null) {
                    return
                }
                holder.failedToWithdraw(holder.itemView.context.getString(R.string.exceeded_withdrawal_time_copy))
            }
        })
    }

    /**
     * A single-button dialog that cannot be dismissed by cancelling, so only the submit button
     * closes it.
     */
    internal fun failedToWithdraw(str : String){
        EventBus.getDefault().post(SelectTextEvent(DISMISS_ALL_POP))
        val commonDialog = CommonDialogTD(itemView.context)
        commonDialog.setContent(str)
        commonDialog.setBtnSubmitTxt("确定")
        commonDialog.setCancelGone(View.GONE)
        commonDialog.setCancelable(false)
        commonDialog.show()
    }

    /**
     * Open popups are closed before the whole text is selected.
     */
    private fun selectAll() {
        EventBus.getDefault().post(SelectTextEvent(DISMISS_ALL_POP))
        selectableTextHelper?.selectAll()
    }

    /**
     * The selection is compared with the msg field, which selectText and postShowCustomPop assign. A full
     * match is copied as is. Otherwise the first newline is dropped, so "a\nb\nc" becomes "ab\nc".
     */
    private fun copy(mSelectableTextHelper: SelectTextHelper?, selectedText: String) {

        // The selection is compared with msg.content, which on non-text holders can be null, and
        // then the first newline is always dropped.
        var mCopy = selectedText
        if (selectedText != msg?.content){
            mCopy = selectedText.replaceFirst("\n", "")
        }

        // Popups are dismissed before the clipboard write; the clip uses the copied text as both
        // label and content, and the helper is reset afterwards.
        EventBus.getDefault().post(SelectTextEvent(DISMISS_ALL_POP))
        val cmb = itemView.context
            .getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        cmb.setPrimaryClip(ClipData.newPlainText(mCopy, mCopy))
        if (mSelectableTextHelper != null) {
            mSelectableTextHelper!!.reset()
        }
        ToastUtils.showToast("已复制")

    }
    /**
     * 处理项目时间
     */
    private fun initTime(msg: IMMessage?,position: Int) {
        // The header shows when there is no earlier item, including when position is not below
        // itemCount, or when the gap to the item at position - 1 is more than
        // msg.time.fiveMinutes(); otherwise it is hidden.
        val timeView = getView<TextView>(R.id.time)

        timeView?.let {
            val itemCount = adapter.itemCount
            var time : IMMessage? = null
            if (position < itemCount) time = adapter.getItem(position - 1)
            if (time == null) {
                timeView.visibility = View.VISIBLE
                it.text = msg?.time?.getMsgFormatTime()
            } else {
                // The gap is taken as an absolute value, so the order of the two timestamps does
                // not matter.
                if (msg != null && abs(msg.time - time.time) > msg.time.fiveMinutes()){
                    timeView.visibility = View.VISIBLE
                    it.text = msg.time.getMsgFormatTime()
                }else{
                    timeView.visibility = View.GONE
                }
            }
        }

    }
    /**
     * Loads the portrait only when a local user record exists for the sender; otherwise the image
     * keeps what it had.
     */
    private fun initHeader(headView :ShapedImageView?,msg: IMMessage?){
        headView ?: return
        getLocalUser(msg?.fromAccount)?.let {
            GlideHelper.loadUserPortraitView(it.avatar,headView)
        }
        // The height is compared in whole dp, so any height that does not convert to exactly 50
        // dp, including a layout constant, is replaced by a 50 dp square.
        if (ConvertUtils.px2dp(headView.layoutParams.height.toFloat()) != 50){
            headView.layoutParams.apply {
                this?.width = ConvertUtils.dp2px(50f)
                this?.height = ConvertUtils.dp2px(50f)
            }
        }

        headView?.setOnClickListener {
            // Opens the sender's contact page; the session type extra distinguishes team chats
            // from one-to-one chats.
            val intent = if (msg?.sessionType == SessionTypeEnum.Team){
                Intent(headView?.context, ContactInfoActivity::class.java)
                    .putExtra("session", msg?.fromAccount).putExtra("session_type","session_type_teams")
            }else{
                Intent(headView?.context, ContactInfoActivity::class.java)
                    .putExtra("session", msg?.fromAccount).putExtra("session_type","session_type_p2p")
            }

            headView?.context?.startActivity(intent)

        }

    }

    /**
     * The three strings are the SelectTextEvent types exchanged through EventBus; RESET_DELAY is
     * in milliseconds, and MAXIMUM_TIME_TO_WITHDRAW is 120000 ms (two minutes), compared with
     * System.currentTimeMillis() minus msg.time.
     */
    companion object {
        const val DISMISS_ALL_POP = "dismissAllPop"
        const val DISMISS_ALL_POP_DELAYED = "dismissAllPopDelayed"
        const val DISMISS_OPERATE_POP = "dismissOperatePop"
        const val RESET_DELAY = 120
        const val SHOW_DELAY = 100
        const val MAXIMUM_TIME_TO_WITHDRAW = 120000
    }

}
