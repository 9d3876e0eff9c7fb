/*
 * Presenter for the friend-application screen. It binds to a weakly held FriendApplyActivity and
 * asks the model for application pages and acceptances. It forwards results to the activity only
 * while the bound lifecycle is not destroyed and the activity still exists. bindLifeCycle must be
 * called and the getLifeObserver observer registered for these guards and the ON_DESTROY cleanup
 * to work.
 */
package com.lorlara.chat.data.mvp.add_friend.present

import android.app.Activity
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.kongzue.dialog.v3.WaitDialog
import com.lorlara.chat.R
import com.lorlara.chat.base.callback.BaseCallBack
import com.lorlara.chat.base.callback.BaseNetInterface
import com.lorlara.chat.common.utils.ToastUtils
import com.lorlara.chat.data.bean.chat.NewMessage
import com.lorlara.chat.data.mvp.add_friend.contact.FriendApplyContract
import com.lorlara.chat.data.mvp.add_friend.model.FriendApplyModelImpl
import com.lorlara.chat.view.activity.friend_apply.FriendApplyActivity
import java.lang.ref.WeakReference

class FriendApplyPresenterImpl(activity: Activity):FriendApplyContract.IPresenter {
    private val model: FriendApplyModelImpl = FriendApplyModelImpl()
    private var lifeController : LifeController = LifeController()
    private var friendApplyActivityWR : WeakReference<FriendApplyActivity>? = null
    private var lifecycle: Lifecycle? = null
    init {
        // The cast throws if the activity is not a FriendApplyActivity. The presenter then
        // registers itself with that activity through setPresenter.
        friendApplyActivityWR = WeakReference(activity as FriendApplyActivity)
        friendApplyActivityWR?.get()?.setPresenter(this)
        model.setNetStatus(FriendApplyActivity() as BaseNetInterface.Response?)

    }
    private fun isAlive() : Boolean {
        // If no lifecycle was bound, currentState is null and this returns true, so results are
        // still delivered.
        return lifecycle?.currentState != Lifecycle.State.DESTROYED
    }
    /**
     * This private function shadows the class name. FriendApplyActivity() calls here return the
     * weakly held instance, or null after clearing or collection, rather than creating an
     * activity.
     */
    private fun FriendApplyActivity() : FriendApplyActivity? {
        return friendApplyActivityWR?.get()
    }
    override fun getLifeObserver(): LifecycleObserver {
        return lifeController
    }

    override fun bindLifeCycle(lifecycle: Lifecycle) {
        this.lifecycle = lifecycle
    }

    /**
     * List loads show no wait dialog. On failure the view's getListFailure runs before the error
     * toast.
     */
    override fun getApplyListRequest(page : Int) {
        model.getApplyListRequest(page,object : BaseCallBack<List<NewMessage>,String> {
            override fun onSuccess(data: List<NewMessage>?) {
                if (isAlive()) {
                    if (FriendApplyActivity() != null) {
                        FriendApplyActivity()!!.setApplyList(data)
                    }
                }
            }
            override fun onFail(error: String) {
                if (isAlive()) {
                    if (FriendApplyActivity() != null) {
                        FriendApplyActivity()?.getListFailure()
                        ToastUtils.showToast(error)
                    }
                }
            }

        })
    }

    /**
     * The callback captures position and returns it to the view's passApply on success; the model
     * only receives the application id.
     */
    override fun passApplyRequest(userFriendApplyId: String, position: Int) {
        WaitDialog.show(FriendApplyActivity() as AppCompatActivity?,FriendApplyActivity()?.getString(R.string.loading))
        model.passApplyRequest(userFriendApplyId,object : BaseCallBack<Void,String>{
            override fun onSuccess(data: Void?) {
                if (isAlive()) {
                    if (FriendApplyActivity() != null) {
                        FriendApplyActivity()!!.passApply(position)
                    }
                }
            }

            // On failure the wait dialog opened above is dismissed and the model's error string is
            // shown as a toast.
            override fun onFail(error: String) {
                if (isAlive()) {
                    if (FriendApplyActivity() != null) {
                        WaitDialog.dismiss()
                        ToastUtils.showToast(error)
                    }
                }
            }

        })
    }

    inner class LifeController : LifecycleObserver {
        @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
        fun onResume(){
        }
        /**
         * After the reference is cleared, later callbacks find no activity and skip the view.
         */
        @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        fun onDestroy(){
            //生命周期onDestroy时执行操作
            friendApplyActivityWR?.clear()
        }
    }
}
