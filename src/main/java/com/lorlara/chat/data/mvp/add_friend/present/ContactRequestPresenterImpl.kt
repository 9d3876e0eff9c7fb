/*
 * Presenter for sending a friend request. It binds itself to a weakly held ContactRequestActivity,
 * shows a wait dialog and calls the model. On the result it dismisses the dialog and either
 * notifies the activity or shows a toast. Results are dropped once the bound lifecycle is
 * destroyed or the activity is gone. bindLifeCycle must be called and the getLifeObserver observer
 * registered for these checks and the ON_DESTROY cleanup to work.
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
import com.lorlara.chat.data.mvp.add_friend.contact.ContactRequestContract
import com.lorlara.chat.data.mvp.add_friend.model.ContactRequestModelImpl
import com.lorlara.chat.view.activity.add_friend.ContactRequestActivity
import java.lang.ref.WeakReference

class ContactRequestPresenterImpl(activity: Activity):ContactRequestContract.IPresenter {
    private val model: ContactRequestModelImpl = ContactRequestModelImpl()
    private var lifeController : LifeController = LifeController()
    private var contactRequestActivityWR : WeakReference<ContactRequestActivity>? = null
    private var lifecycle: Lifecycle? = null
    init {
        // The cast throws if the activity is not a ContactRequestActivity. The weak reference does
        // not keep the activity alive while a request is pending.
        contactRequestActivityWR = WeakReference(activity as ContactRequestActivity)
        contactRequestActivityWR?.get()?.setPresenter(this)
        model.setNetStatus(ContactRequestActivity() as BaseNetInterface.Response?)

    }
    private fun isAlive() : Boolean {
        // If no lifecycle was bound, currentState is null and this returns true, so callbacks
        // still reach the view.
        return lifecycle?.currentState != Lifecycle.State.DESTROYED
    }
    /**
     * This private function shadows the class name. Every ContactRequestActivity() call in this
     * class returns the weakly held instance, or null once cleared or collected; it never
     * constructs an activity.
     */
    private fun ContactRequestActivity() : ContactRequestActivity? {
        return contactRequestActivityWR?.get()
    }

    override fun addFriendRequest(account: String, msg: String) {
        // The dialog opens before the request and is dismissed in either callback, but only while
        // the view still exists.
        WaitDialog.show(ContactRequestActivity() as AppCompatActivity?,ContactRequestActivity()?.getString(R.string.loading))
        model.addFriendRequest(account,msg,object : BaseCallBack<Void,String> {
            override fun onSuccess(data: Void?) {
                if (isAlive()) {
                    if (ContactRequestActivity() != null) {

                        WaitDialog.dismiss()
                        ContactRequestActivity()!!.addFriendResult()
                    }
                }
            }

            override fun onFail(error: String) {
                if (isAlive()) {
                    if (ContactRequestActivity() != null) {
                        WaitDialog.dismiss()
                        ToastUtils.showToast(error)
                    }
                }
            }

        })
    }

    override fun getLifeObserver(): LifecycleObserver {
        return lifeController
    }

    override fun bindLifeCycle(lifecycle: Lifecycle) {
        this.lifecycle = lifecycle
    }

    inner class LifeController : LifecycleObserver {
        @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
        fun onResume(){
        }
        /**
         * After the reference is cleared, pending callbacks see a null activity and skip all UI
         * work.
         */
        @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        fun onDestroy(){
            //生命周期onDestroy时执行操作
            contactRequestActivityWR?.clear()
        }
    }
}
