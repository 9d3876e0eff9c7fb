/*
 * Connects the read/unread message screen to its model. The constructor casts the given Activity
 * to ReadUnreadMessageActivity, registers itself as that screen's presenter and gives the screen
 * to the model as its network-status receiver. Each request sends a one-entry parameter map. Its
 * callback passes data to the screen, or shows a toast, only while the bound lifecycle is not
 * DESTROYED and the weak reference still yields the screen. The activity should add
 * getLifeObserver() to its lifecycle and call bindLifeCycle, because the observer's ON_DESTROY
 * handler is what clears the reference.
 */
package com.lorlara.chat.data.mvp.time_promising.msg.present

import android.app.Activity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.lorlara.chat.base.callback.BaseCallBack
import com.lorlara.chat.base.callback.BaseNetInterface
import com.lorlara.chat.common.utils.ToastUtils
import com.lorlara.chat.data.bean.team_time.TeamTimeDetailBean
import com.lorlara.chat.data.bean.time_promising.ReadUnreadMessageListBean
import com.lorlara.chat.data.mvp.time_promising.msg.contact.ReadUnreadMessageContract
import com.lorlara.chat.data.mvp.time_promising.msg.model.ReadUnreadMessageModelImpl
import com.lorlara.chat.view.activity.time_promising.msg.ReadUnreadMessageActivity
import java.lang.ref.WeakReference

class ReadUnreadMessagePresenterImpl(activity: Activity):ReadUnreadMessageContract.IPresenter{

    private val model:ReadUnreadMessageModelImpl
    private var lifecycle : Lifecycle? = null
    /**
     * Held weakly so that a pending callback does not keep the screen reachable; iView() returns
     * null once the reference is cleared or collected.
     */
    private var readUnreadMessageActivityWR : WeakReference<ReadUnreadMessageActivity>?
    private var lifeController:LifeController

    init {
        model = ReadUnreadMessageModelImpl()
        lifeController = LifeController()
        // Any Activity other than ReadUnreadMessageActivity makes this cast throw
        // ClassCastException during construction.
        readUnreadMessageActivityWR = WeakReference(activity as ReadUnreadMessageActivity)
        readUnreadMessageActivityWR?.get()?.setPresenter(this@ReadUnreadMessagePresenterImpl)
        // The screen must implement BaseNetInterface.Response, or this cast throws. A null view
        // passes through as null.
        model.setNetStatus(iView() as BaseNetInterface.Response?)
    }

    private fun isAlive():Boolean{
        // Before bindLifeCycle is called, lifecycle is null and null != DESTROYED, so callbacks
        // still count as alive.
        return lifecycle?.currentState != Lifecycle.State.DESTROYED
    }

    private fun iView():ReadUnreadMessageActivity?=readUnreadMessageActivityWR?.get()

    override fun getReadUnreadMessageList(page: Int) {
        // For example, page 3 sends {"page" to 3}, and the list bean is handed to the screen
        // unchanged, even if it is null.
        model.getReadUnreadMessageList(mapOf("page" to page), object : BaseCallBack<ReadUnreadMessageListBean, String> {
            override fun onSuccess(data: ReadUnreadMessageListBean?) {
                if (isAlive()){
                    iView()?.setReadUnreadMessageList(data)
                }
            }

            override fun onFail(error: String?) {
                if (isAlive()){
                    // The toast is skipped once the screen is gone, even though the lifecycle
                    // check passed.
                    if(iView() == null) return
                    ToastUtils.showToast(error)
                }
            }

        })
    }

    override fun getTeamTimeInfo(albumId: String?) {
        model.getTeamTimeInfo(mapOf("albumId" to albumId), object : BaseCallBack<TeamTimeDetailBean, String> {
            override fun onSuccess(data: TeamTimeDetailBean?) {
                if (isAlive()){
                    iView()?.setTeamTimeInfo(data)
                }
            }

            override fun onFail(error: String?) {
                if (isAlive()){
                    if(iView() == null) return
                    ToastUtils.showToast(error)
                }
            }

        })
    }

    override fun getLifeObserver(): LifecycleObserver = lifeController

    override fun bindLifeCycle(lifecycle: Lifecycle?) {
        this.lifecycle = lifecycle
    }

    inner class LifeController:LifecycleObserver{
        @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
        fun onResume(){

        }

        @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        fun onDestroy(){
            // After this, iView() yields null, so any callback still in flight becomes a no-op.
            readUnreadMessageActivityWR?.clear()
        }
    }
}
