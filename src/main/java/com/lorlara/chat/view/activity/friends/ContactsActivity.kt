/*
 * Shows the user's contacts in a RecyclerView with an alphabetical side index bar, loading them
 * through a presenter and reloading when EventBus events report friend or contact changes.
 * initDate creates the presenter, which must register itself through setPresenter, then requests
 * the list on a background coroutine; setFriendsList receives the result on the UI thread, fills
 * the adapter, rebuilds the index and closes the loading dialog after the first layout. The latest
 * list is kept so the search screen can receive it as a sticky event. Adapter positions 0 and 1
 * open the friend-apply and team screens, and any other row opens that contact's detail page.
 */
package com.lorlara.chat.view.activity.friends

import android.content.Intent
import android.view.ViewTreeObserver

import androidx.recyclerview.widget.LinearLayoutManager

import com.kongzue.dialog.v3.WaitDialog
import com.lorlara.chat.R
import com.lorlara.chat.base.baseview.BaseHttpActivity
import com.lorlara.chat.common.utils.ToastUtils
import com.lorlara.chat.data.bean.contact.Contact
import com.lorlara.chat.data.bean.contact.ContactsSearchDataEvent
import com.lorlara.chat.data.bean.contact_response.ContactEvent
import com.lorlara.chat.data.bean.contact_response.FriendApplyTopEvent
import com.lorlara.chat.data.bean.friends.FriendChangedEvent
import com.lorlara.chat.data.mvp.contacts.contact.ContactsContract
import com.lorlara.chat.data.mvp.contacts.present.ContactsActivityPresenterImpl
import com.lorlara.chat.view.activity.add_friend.AddFriendActivity
import com.lorlara.chat.view.activity.friend.ContactInfoActivity
import com.lorlara.chat.view.activity.friend_apply.FriendApplyActivity
import com.lorlara.chat.view.activity.team.TeamListActivity
import com.lorlara.chat.view.fragment.contacts.ContactsAdapter
import com.lorlara.chat.view.fragment.contacts.ContactsSearchActivity

import kotlinx.android.synthetic.main.activity_contacts.*

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ContactsActivity : BaseHttpActivity(), ContactsContract.IView {


    /**
     * Holds the last non-null list passed to setFriendsList; it starts empty, so opening search
     * before the first load hands over an empty list.
     */
    private var contacts: MutableList<Contact> = mutableListOf()
    private var presenter: ContactsContract.IPresenter? = null
    private var contactsAdapter: ContactsAdapter? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_contacts
    }

    override fun initView() {
        WaitDialog.show(this, "加载中...")

        tvMainTitle.text = getString(R.string.main_friends)
        ivMainRight.setImageResource(R.drawable.ic_action_black_more)
        ivMainRight.setOnClickListener {
            startActivity(Intent(this, AddFriendActivity::class.java))
        }
        imgLeft.setOnClickListener {
            finish()
        }

        llSearch.setOnClickListener {
            // Posted sticky so ContactsSearchActivity still receives the list when it subscribes
            // after this post.
            getEventBus().postSticky(ContactsSearchDataEvent(contacts))
            startActivity(Intent(this, ContactsSearchActivity::class.java))
        }

        initRV()
    }

    private fun initRV() {
        val manager = LinearLayoutManager(this)
        manager.orientation = LinearLayoutManager.VERTICAL
        rvContacts.layoutManager = manager
        contactsAdapter = ContactsAdapter()
        rvContacts.adapter = contactsAdapter

        setAdapterClickListener()
    }

    override fun initDate() {
        // The instance is not kept here; presenter is only non-null if this constructor calls
        // setPresenter, otherwise the lifecycle binding and the load below are skipped.
        ContactsActivityPresenterImpl(this)
        presenter?.let {
            // The !! throws if the presenter exposes no lifeObserver.
            lifecycle.addObserver(presenter?.lifeObserver!!)
            it.bindLifeCycle(lifecycle)
        }

        // The fetch runs off the main thread, which is why setFriendsList wraps its UI work in
        // runOnUiThread.
        GlobalScope.launch {
            presenter?.getFriendsListData()
        }
    }

    override fun setFriendsList(friends: MutableList<Contact>?) {
        runOnUiThread {
            // A null result clears the first-load flag and closes the dialog, leaving whatever
            // list was shown before.
            if (friends == null) {
                if (isFirstLoaded) {
                    isFirstLoaded = false
                }
                WaitDialog.dismiss()
                return@runOnUiThread
            }
            setSidebarItem(friends)

            contactsAdapter?.setData(friends)
            // One-shot listener that removes itself on its first callback, so the dialog closes
            // once the first list is actually laid out; on later reloads the flag is already false
            // and it only unregisters.
            rvContacts.viewTreeObserver.addOnGlobalLayoutListener(object :
                ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    rvContacts.viewTreeObserver.removeOnGlobalLayoutListener(this)
                    if (isFirstLoaded) {
                        isFirstLoaded = false
                        WaitDialog.dismiss()
                    }
                }
            })

            // Re-registered on every load so the index bar searches the newly delivered list.
            sideBarListener(friends)
            contacts = friends
        }
    }

    override fun refreshList(contact: Contact) {
        presenter?.getFriendsListData()
    }

    override fun setPresenter(p: ContactsContract.IPresenter) {
        presenter = p
    }

    //初始化侧边的索引条
    private fun setSidebarItem(data: MutableList<Contact>) {
        // Keeps the first occurrence of each letter in list order, e.g. letters A, A, B, # give
        // [A, B, #], so the bar follows the list's own sort.
        val letterList = mutableListOf<String>()
        for (contact in data) {
            if (!letterList.contains(contact.firstLetter)) {
                letterList.add(contact.firstLetter)
            }
        }
        sideBar.setIndexes(letterList.toTypedArray())
        sideBar.postInvalidate()
    }

    private fun setAdapterClickListener() {
        contactsAdapter?.setItemClickListener(object : ContactsAdapter.OnItemClickListener {
            override fun itemClick(contact: Contact, position: Int) {
                when (position) {
                    0 -> {
                        startActivity(Intent(this@ContactsActivity, FriendApplyActivity::class.java))
                    }
                    1 -> {
                        startActivity(Intent(this@ContactsActivity, TeamListActivity::class.java))
                    }
                    else -> {
                        startActivity(
                            Intent(
                                this@ContactsActivity,
                                ContactInfoActivity::class.java
                            )
                                .putExtra("session", contact.account)
                        )

                    }
                }
            }

            override fun favClick(data: MutableList<Contact>, contact: Contact, position: Int) {
                //检查数量是否合格
                val cn = getFavCount(data)
                // Removing a favorite is always allowed; adding one is refused with a toast once
                // six contacts are already favorites.
                if (!contact.isFav && cn >= 6) {
                    ToastUtils.showToast(String.format("最多设置%s位常用好友", 6))
                    return
                }
                presenter?.favFriend(contact)
            }

        })
    }

    /**
     * Counts favorites in the list the adapter passes in, not in the activity's contacts field.
     */
    private fun getFavCount(data: MutableList<Contact>): Int {
        var index = 0
        data.forEach {
            if (it.isFav) {
                index++
            }
        }
        return index
    }

    private fun sideBarListener(contacts: MutableList<Contact>?) {
        if (contacts != null && sideBar != null) {
            sideBar.setOnSelectIndexItemListener {
                // Scans for the first row whose firstLetter matches the tapped index
                // case-sensitively and scrolls it to the top; if no row matches, nothing scrolls.
                for (i in 0..contacts.size - 1) {
                    if (contacts[i].firstLetter.equals(it, false)) {
                        (rvContacts.layoutManager as LinearLayoutManager).apply {
                            scrollToPositionWithOffset(
                                i,
                                0
                            )
                        }
                        break
                    }
                }
            }
        }
    }

    /**
     * Delivered on the main thread, so the adapter is updated directly here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    override fun onMessageEvent(event: Any?) {
        super.onMessageEvent(event)
        when (event) {
            is FriendApplyTopEvent -> {
                //有收到 添加好友的申请，直接更新第0项
                contactsAdapter?.notifyItemChanged(0)

            }
            is FriendChangedEvent -> {
                // A non-empty sessionId means a single-contact change: an update reloads the whole
                // list, a delete removes just that row locally, and with neither flag set nothing
                // happens. A null or empty id triggers a full reload.
                if (event.sessionId?.isNotEmpty() == true) {
                    if (event.isUpdateData) {
                        //单条更新，重新拉取列表
                        presenter?.getFriendsListData()
                    } else if (event.isDeleteData) {
                        //删除数据单条
                        event.sessionId?.let { contactsAdapter?.removeItem(it) }
                    }
                } else {
                    //全量更新
                    presenter?.getFriendsListData()
                }
            }
            is ContactEvent -> {
                presenter?.getFriendsListData()
            }
        }
    }

    /**
     * Stays true until the first load is laid out or returns null; it makes the dialog close only
     * once.
     */
    var isFirstLoaded = true
    override fun needCloseDialog(): Boolean {
        return false
    }

    override fun setTitle(): String {
        return ""
    }

    override fun statusBarColor(): Int {
        return R.color.main_bg
    }

}
