/*
 * Supplies recent sessions to the share chat-list screen. The constructor hands itself to the
 * activity and points the model's network status at it. getSessionData fetches through
 * MessageModelImpl and forwards the result only while the bound lifecycle is not DESTROYED and the
 * weakly held activity still exists. LifeController clears that reference on ON_DESTROY, so late
 * callbacks are dropped.
 */
package com.lorlara.chat.view.activity.shared.mvp.chat_history.present

import android.app.Activity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.netease.nimlib.sdk.msg.model.RecentContact
import com.lorlara.chat.base.callback.SimpleCallBack
import com.lorlara.chat.common.utils.ToastUtils
import com.lorlara.chat.data.mvp.message.contact.MessageContract
import com.lorlara.chat.data.mvp.message.model.MessageModelImpl
import com.lorlara.chat.view.activity.shared.SharedChatListActivity
import java.lang.ref.WeakReference

/**
 * 分享页的最近会话：与消息页共用 MessageModelImpl，只取会话列表
 */
class MessageActivityPresenterImpl(activity: Activity) : MessageContract.IPresenter {
    private val model = MessageModelImpl()
    private var lifecycle: Lifecycle? = null
    private val lifeController = LifeController()
    /**
     * The cast throws ClassCastException if any other Activity is passed in.
     */
    private val sharedChatListActivityWR = WeakReference(activity as SharedChatListActivity)

    init {
        // Runs during construction, so the activity's presenter is set before the constructor
        // returns.
        getActivity()?.setPresenter(this)
        model.setNetStatus(getActivity())
    }

    private fun getActivity(): SharedChatListActivity? = sharedChatListActivityWR.get()

    /**
     * If bindLifeCycle was never called, lifecycle is null, which is not DESTROYED, so the
     * presenter counts as alive.
     */
    private fun isAlive(): Boolean = lifecycle?.currentState != Lifecycle.State.DESTROYED

    override fun getLifeObserver(): LifecycleObserver = lifeController

    override fun bindLifeCycle(lifecycle: Lifecycle) {
        this.lifecycle = lifecycle
    }

    override fun getSessionData() {
        model.getSessionData(object : SimpleCallBack<List<RecentContact>, String>() {
            override fun onSuccess(data: List<RecentContact>?) {
                // A null list is passed through unchanged to setSessionData.
                if (isAlive()) getActivity()?.setSessionData(data)
            }

            override fun onFail(error: String?) {
                if (isAlive() && getActivity() != null) ToastUtils.showToast(error)
            }
        })
    }

    /**
     * 分享页不建群
     */
    override fun newUsersCreateGroup() {
    }

    /**
     * 分享页不显示时光红点
     */
    override fun timeRedDot() {
    }

    inner class LifeController : LifecycleObserver {
        @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        fun onDestroy() {
            // Once cleared, getActivity returns null, so both callbacks become no-ops.
            sharedChatListActivityWR.clear()
        }
    }
}
