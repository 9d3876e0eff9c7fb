/*
 * Fragment counterpart of the contacts activity presenter: it loads the friend list and toggles
 * favorites for ContactsFragment, which it holds weakly. The init block binds itself to the
 * fragment and hands the fragment to the model as its net-status receiver. Every reply reaches the
 * fragment only while the bound lifecycle isn't destroyed and the reference still holds the
 * fragment. The inner observer clears the reference on destroy.
 */
package com.lorlara.chat.data.mvp.contacts.present

import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.netease.nimlib.sdk.friend.constant.FriendFieldEnum
import com.lorlara.chat.base.callback.BaseNetInterface
import com.lorlara.chat.base.callback.SimpleCallBack
import com.lorlara.chat.common.utils.ToastUtils
import com.lorlara.chat.data.bean.contact.Contact
import com.lorlara.chat.data.chat.getFriends
import com.lorlara.chat.data.mvp.contacts.contact.ContactsContract
import com.lorlara.chat.data.mvp.contacts.model.ContactsModelImpl
import com.lorlara.chat.view.fragment.contacts.ContactsFragment
import java.lang.ref.WeakReference

/**
 * Description: 通讯录Presenter
 */
class ContactsPresenterImpl(fragment: Fragment) : ContactsContract.IPresenter {

    private val model: ContactsModelImpl = ContactsModelImpl()

    private var lifecycle: Lifecycle? = null

    private var contactsFragmentWR: WeakReference<ContactsFragment>? = null

    /**
     * 绑定生命周期
     */
    override fun bindLifeCycle(lifecycle: Lifecycle) {
        this.lifecycle = lifecycle
    }

    /**
     * 生命周期管理器
     */
    private var lifeController = LifeController()

    /**
     * The property initializers above run first, so model is ready. The cast throws if the
     * fragment isn't a ContactsFragment.
     */
    init {
        contactsFragmentWR = WeakReference(fragment as ContactsFragment)
        if (contactsFragmentWR?.get() != null) {
            contactsFragmentWR!!.get()!!.setPresenter(this)
        }
        model.setNetStatus(currentFragment() as BaseNetInterface.Response?)
    }

    /**
     * 当前Fragment是否有效
     */
    private fun isAlive(): Boolean {
        // Returns true while no lifecycle is bound, since a null state isn't DESTROYED.
        return lifecycle?.currentState != Lifecycle.State.DESTROYED
    }

    /**
     * 获取当前Fragment
     */
    private fun currentFragment(): ContactsFragment? {
        return contactsFragmentWR?.get()
    }

    /**
     * 获取生命周期管理器
     */
    override fun getLifeObserver(): LifecycleObserver {
        return lifeController
    }

    /**
     * 获取好友列表数据
     */
    override fun getFriendsListData() {
        // Failures fall to SimpleCallBack's own onFail, and a null friend list produces no
        // callback at all.
        val friends = getFriends()
        model.getFriendsListData(friends, object : SimpleCallBack<MutableList<Contact>, String>() {
            override fun onSuccess(data: MutableList<Contact>) {
                super.onSuccess(data)
                if (isAlive()) {
                    currentFragment()?.setFriendsList(data)
                }
            }
        })
    }

    override fun favFriend(contact: Contact) {
        val map = mutableMapOf<String, Any>().apply {
            // Sends the opposite of the contact's current isFav, so false becomes 1 and true
            // becomes 0. model.favFriend passes it on as the EXTENSION field.
            this["isLike"] = if (!contact.isFav) 1 else 0
        }
        val fields =
            mutableMapOf<FriendFieldEnum, Any>().apply { this[FriendFieldEnum.EXTENSION] = map }
        model.favFriend(contact, fields, object : SimpleCallBack<Any, String>() {
            override fun onSuccess(data: Any) {
                super.onSuccess(data)
                if (isAlive()) {
                    currentFragment()?.refreshList(contact)
                }
            }

            override fun onFail(error: String) {
                // For any non-200 code, this message is the model's fixed resource string.
                super.onFail(error)
                if (isAlive()) {
                    currentFragment()?.run {
                        ToastUtils.showToast(error)
                    }
                }
            }
        })
    }

    inner class LifeController : LifecycleObserver {
        @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
        fun onResume() {

        }

        @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        fun onDestroy() {
            // Clearing makes currentFragment return null, so callbacks that arrive later change
            // nothing.
            contactsFragmentWR?.clear()
        }
    }
}
