/*
 * Runs friend search for a FriendSearchActivity. The constructor registers itself with that
 * activity and gives it to the model as the page-state receiver. searchFriend then shows a wait
 * dialog, asks the model to look up users by mobile, and sends the result to the view or to a
 * toast. The activity is held only through a weak reference. The lifecycle given to bindLifeCycle
 * and the LifeController observer decide when late callbacks are ignored, so both must be wired up
 * for that check to work.
 */
package com.lorlara.chat.data.mvp.add_friend.present

import android.app.Activity
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.kongzue.dialog.v3.WaitDialog
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo
import com.lorlara.chat.R
import com.lorlara.chat.base.callback.BaseCallBack
import com.lorlara.chat.common.utils.ToastUtils
import com.lorlara.chat.data.mvp.add_friend.contact.FriendSearchContract
import com.lorlara.chat.data.mvp.add_friend.model.FriendSearchModelImpl
import com.lorlara.chat.view.activity.add_friend.FriendSearchActivity
import java.lang.ref.WeakReference

class FriendSearchPresenterImpl constructor(activity: Activity) :
    FriendSearchContract.IPresenter {
    private val model: FriendSearchModelImpl
    private var lifeController: LifeController?
    private var lifecycle: Lifecycle? = null
    private var friendSearchActivityWR: WeakReference<FriendSearchActivity>? = null


    init {
        model = FriendSearchModelImpl()
        lifeController = LifeController()
        // The cast throws ClassCastException if any other kind of Activity is passed in.
        friendSearchActivityWR = WeakReference(activity as FriendSearchActivity)
        if (friendSearchActivityWR != null && friendSearchActivityWR?.get() != null) {
            friendSearchActivityWR?.get()!!.setPresenter(this)
        }
        // The model gets the view as its network status receiver before any search can run.
        model.setNetStatus(iView())
    }

    /**
     * 检查生命周期
     */
    private val isAlive: Boolean
        get() = lifecycle?.currentState != Lifecycle.State.DESTROYED

    /**
     * 返回View
     */
    private fun iView(): FriendSearchActivity? {
        return friendSearchActivityWR?.get()
    }


    /**
     * 返回必要的生命周期处理类 默认方套路
     */
    override fun getLifeObserver(): LifecycleObserver? {
        return lifeController
    }

    /**
     * 绑定生命周期 解绑时机需要 默认方套路
     */
    override fun bindLifeCycle(lifecycle: Lifecycle?) {
        this.lifecycle = lifecycle
    }

    /**
     * 搜索好友
     *
     * @param mobile
     */
    override fun searchFriend(mobile: String) {
        WaitDialog.show(iView() as AppCompatActivity?, iView()?.getString(R.string.loading))
        model.getSearchFriendData(mobile, object : BaseCallBack<List<NimUserInfo>, String> {
            override fun onSuccess(data: List<NimUserInfo>?) {
                // Responses that arrive after the page is destroyed, or after its reference is
                // cleared, are dropped here.
                if (!isAlive) return
                if (iView() == null) return
                WaitDialog.dismiss()
                // data may be null and is handed to the view unchanged.
                iView()!!.searchFriendResult(data)
            }

            override fun onFail(error: String?) {
                if (!isAlive) return
                if (iView() == null) return
                WaitDialog.dismiss()
                ToastUtils.showToast(error)
            }
        })
    }

    inner class LifeController : LifecycleObserver {
        @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        fun onDestroy() {
            if (friendSearchActivityWR != null) {
                // Once cleared, iView() returns null, so callbacks that arrive later return early.
                friendSearchActivityWR!!.clear()
            }
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
        fun onResume() {
        }
    }
}
