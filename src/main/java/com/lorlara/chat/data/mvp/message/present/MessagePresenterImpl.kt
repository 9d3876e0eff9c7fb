/*
 * Presenter for the message tab: it holds the MessageFragment through a weak reference and asks
 * MessageModelImpl for three things, namely recent sessions, new-user team creation and a red-dot
 * count. Each result goes back to the fragment. A result is dropped when the bound lifecycle is
 * destroyed or the fragment is gone. The host must register getLifeObserver() and call
 * bindLifeCycle(). That observer starts team creation on resume and clears the fragment reference
 * on destroy.
 */
package com.lorlara.chat.data.mvp.message.present

import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.netease.nimlib.sdk.msg.model.RecentContact
import com.netease.nimlib.sdk.team.model.CreateTeamResult
import com.lorlara.chat.base.callback.SimpleCallBack
import com.lorlara.chat.common.utils.ToastUtils
import com.lorlara.chat.common.utils.global.GlobalUser
import com.lorlara.chat.data.bean.team_time.MsgCountBean
import com.lorlara.chat.data.mvp.message.contact.MessageContract
import com.lorlara.chat.data.mvp.message.model.MessageModelImpl
import com.lorlara.chat.view.fragment.main.MessageFragment
import java.lang.ref.WeakReference

class MessagePresenterImpl(fragment: Fragment) : MessageContract.IPresenter {
    private val model = MessageModelImpl()
    /**
     * Weak so that pending model callbacks don't keep the fragment alive; the constructor argument
     * must be a MessageFragment or the cast fails.
     */
    private var messageFragmentWR: WeakReference<MessageFragment>? = WeakReference(fragment as MessageFragment)
    private val lifeController = LifeController()
    private var lifecycle: Lifecycle? = null

    init {
        messageFragmentWR?.get()?.setPresenter(this)
        // This relies on the weak reference above already being set, because the fragment it holds
        // is what setNetStatus receives.
        model.setNetStatus(messageFragment())

    }

    private fun isAlive(): Boolean {
        // A null lifecycle compares unequal to DESTROYED, so before bindLifeCycle is called every
        // callback counts as alive.
        return lifecycle?.currentState != Lifecycle.State.DESTROYED
    }

    /**
     * 获取弱引用中的消息页面
     */
    private fun messageFragment(): MessageFragment? {
        return messageFragmentWR?.get()
    }

    override fun getLifeObserver(): LifecycleObserver {
        return lifeController
    }

    override fun bindLifeCycle(lifecycle: Lifecycle?) {
        this.lifecycle = lifecycle
    }

    override fun getSessionData() {
        model.getSessionData(object : SimpleCallBack<List<RecentContact>, String>() {
            override fun onSuccess(data: List<RecentContact>?) {
                super.onSuccess(data)
                if (isAlive())
                    messageFragment()?.setSessionData(data)
            }

            override fun onFail(error: String?) {
                super.onFail(error)
                if (isAlive())
                    // The toast itself does not use the fragment; this check only suppresses it
                    // once the fragment reference is cleared or collected.
                    if (null != messageFragment()) {
                        ToastUtils.showToast(error)
                    }
            }

        })
    }

    override fun newUsersCreateGroup() {
        // Only when GlobalUser reports a new user is a team created; the CreateTeamResult is
        // passed to sendFriendsAddGroupMsg.
        if (GlobalUser.isNewUserCode()!!) {
            model.newUserCreateTeam(object : SimpleCallBack<CreateTeamResult, String>() {
                override fun onSuccess(data: CreateTeamResult?) {
                    super.onSuccess(data)
                    if (isAlive())
                        messageFragment()?.sendFriendsAddGroupMsg(data)
                }

                override fun onFail(error: String?) {
                    super.onFail(error)
                    if (isAlive())
                        if (null != messageFragment()) {
                            ToastUtils.showToast(error)
                        }
                }

            })
        }
    }

    override fun timeRedDot() {
        // Only success is overridden here, so a failed count leaves the fragment untouched.
        model.timeRedDot(object : SimpleCallBack<MsgCountBean, String>() {
            override fun onSuccess(data: MsgCountBean?) {
                super.onSuccess(data)
                if (isAlive())
                    messageFragment()?.timeRedDot(data)

            }
        })
    }


    inner class LifeController : LifecycleObserver {

        /**
         * Runs on every resume, so team creation is requested again each time the tab resumes
         * while the new-user flag stays set.
         */
        @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
        fun onResume() {
            if (GlobalUser.isNewUserCode()!!) {
                newUsersCreateGroup()
            }
        }


        @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        fun onDestroy() {
            // After this, messageFragment() returns null, so any callback still in flight skips
            // the fragment.
            messageFragmentWR?.clear()
        }

    }

}
