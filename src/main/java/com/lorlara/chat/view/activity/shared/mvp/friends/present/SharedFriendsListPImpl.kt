/*
 * Presenter that loads friends from getFriends, has the model build the contact list, and forwards
 * results to a SharedFriendsListActivity held only by a weak reference. Every callback first
 * checks isAlive and that the activity is still there, so results that arrive after the page is
 * destroyed or collected are dropped. The lifecycle must be given through bindLifeCycle, and the
 * observer from getLifeObserver registered, for those checks to take effect.
 */
package com.lorlara.chat.view.activity.shared.mvp.friends.present

import android.app.Activity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.kongzue.dialog.v3.WaitDialog
import com.netease.nimlib.sdk.friend.constant.FriendFieldEnum
import com.lorlara.chat.base.callback.BaseNetInterface
import com.lorlara.chat.base.callback.SimpleCallBack
import com.lorlara.chat.common.utils.ToastUtils
import com.lorlara.chat.data.bean.contact.Contact
import com.lorlara.chat.data.chat.getFriends
import com.lorlara.chat.data.mvp.contacts.contact.ContactsContract
import com.lorlara.chat.view.activity.shared.SharedFriendsListActivity
import com.lorlara.chat.view.activity.shared.mvp.friends.model.SharedFriendsListMImpl
import java.lang.ref.WeakReference
import java.util.LinkedHashMap

class SharedFriendsListPImpl (activity: Activity)
    : ContactsContract.IPresenter {
    private val model:SharedFriendsListMImpl = SharedFriendsListMImpl()
    private var lifecycle: Lifecycle? = null
    private var contactsListActivityWR: WeakReference<SharedFriendsListActivity>? = null
    private var lifeController = LifeController()

    init {
        // The cast throws if the activity is any other type; the same activity also serves as the
        // model's network Response.
        contactsListActivityWR = WeakReference(activity as SharedFriendsListActivity)
        getActivity()?.setPresenter(this)
        model.setNetStatus(getActivity() as BaseNetInterface.Response?)
    }
    /**
     * 获取页面生命周期感知者
     *
     * @return LifecycleObserver
     */
    override fun getLifeObserver(): LifecycleObserver {
        return lifeController
    }

    /**
     * 绑定生命周期
     */
    override fun bindLifeCycle(lifecycle: Lifecycle) {
        this.lifecycle = lifecycle
    }

    override fun getFriendsListData() {
        val friendList = getFriends()
        model.getFriendsListData(friendList,object : SimpleCallBack<MutableList<Contact>, String>() {
            override fun onSuccess(data: MutableList<Contact>) {
                super.onSuccess(data)
                if(isAlive()){
                    getActivity()?.setFriendsList(data)
                }
            }

            override fun onFail(error: String) {
                super.onFail(error)
                if(isAlive()){
                    getActivity()?.runOnUiThread {
                        WaitDialog.dismiss()
                    }
                }
            }
        })
    }

    override fun favFriend(contact: Contact) {
        val account:MutableMap<String,Int> = LinkedHashMap()
        // Toggles the stored flag: a contact not yet marked isFav gets isLike 1 and a marked one
        // gets 0; the model's sort reads this same key to move liked friends to the top.
        account["isLike"] = if (!contact.isFav) 1 else 0
        val maps:MutableMap<FriendFieldEnum,Any> = LinkedHashMap()
        // Only the EXTENSION field is sent, and it holds just that one key.
        maps[FriendFieldEnum.EXTENSION] = account
        model.favFriend(contact,maps,object : SimpleCallBack<Any, String>(){
            override fun onSuccess(data: Any) {
                super.onSuccess(data)
                if(isAlive()){
                    getActivity()?.refreshList(contact)
                }
            }

            override fun onFail(error: String?) {
                super.onFail(error)
                if(isAlive() && (getActivity() != null)){
                    ToastUtils.showToast(error)
                }
            }
        })
    }

    private fun isAlive(): Boolean {
        // Counts as alive while no lifecycle has been bound, since a null state is not DESTROYED.
        return lifecycle?.currentState != Lifecycle.State.DESTROYED
    }

    private fun getActivity(): SharedFriendsListActivity? {
        return contactsListActivityWR?.get()
    }

    /**
     * 生命周期感知者
     */
    internal inner class LifeController : LifecycleObserver {
        @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
        fun onResume() {
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        fun onDestroy() {
            // After clearing, getActivity returns null, so callbacks that arrive late find no
            // activity to update.
            contactsListActivityWR?.clear()
        }

    }
}
