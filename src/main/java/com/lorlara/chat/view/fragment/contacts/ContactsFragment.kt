/*
 * Shows the friends list screen and keeps it in step with friend data. After the view is created,
 * initDate builds the presenter and asks it for the friend list, and the presenter answers through
 * setFriendsList. That call fills the adapter, rebuilds the letter sidebar and rewires the row and
 * sidebar listeners. onResume and the event-bus handler ask the presenter to reload when the shown
 * row count or friend data changes. Removals reported by an event are dropped from the adapter
 * directly instead.
 */
package com.lorlara.chat.view.fragment.contacts

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.lorlara.chat.R
import com.lorlara.chat.base.baseview.BaseHttpFragment
import com.lorlara.chat.common.utils.GlideUtils
import com.lorlara.chat.common.utils.ToastUtils
import com.lorlara.chat.data.bean.chat.MessageEvent
import com.lorlara.chat.data.bean.contact.Contact
import com.lorlara.chat.data.bean.contact_response.ContactEvent
import com.lorlara.chat.data.bean.contact_response.FriendApplyTopEvent
import com.lorlara.chat.data.bean.friends.FriendChangedEvent
import com.lorlara.chat.data.chat.getFriendsSize
import com.lorlara.chat.data.mvp.contacts.contact.ContactsContract
import com.lorlara.chat.data.mvp.contacts.present.ContactsPresenterImpl
import com.lorlara.chat.view.activity.add_friend.AddFriendActivity
import com.lorlara.chat.view.activity.friend.ContactInfoActivity
import com.lorlara.chat.view.activity.friend_apply.FriendApplyActivity
import com.lorlara.chat.view.activity.team.TeamListActivity
import com.lorlara.chat.view.widget.reycyle.TouchRecycleView
import com.lorlara.chat.view.widget.sidebar.WaveSideBar
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.io.IOException

class ContactsFragment :
    BaseHttpFragment(),
    ContactsContract.IView {

    /**
     * Created lazily by the first setFriendsList call and reused for every later list.
     */
    private var contactsAdapter: ContactsAdapter? = null

    /**
     * Filled only through setPresenter, so every call on it is null-safe and does nothing while it
     * is unset.
     */
    private var presenter: ContactsContract.IPresenter? = null

    override fun getLayoutId(): Int {
        return R.layout.fragment_contacts
    }

    override fun needRightIcon(): Boolean {
        return false
    }

    override fun setLabel(): String {
        return "联系人（好友）"
    }

    override fun setTitle(): String {
        return ""
    }

    override fun setPresenter(presenter: ContactsContract.IPresenter) {
        this.presenter = presenter
    }

    override fun viewCreated(view: View) {
        // The !! calls require the inflated layout to contain these ids; a missing view throws.
        getView()?.findViewById<TextView>(R.id.tvMainTitle)!!.text =
            getString(R.string.main_friends)
        GlideUtils.loadImage(this, R.drawable.ic_action_black_more, getView()?.findViewById<ImageView>(R.id.ivMainRight)!!)
        // The right-hand "more" icon opens the add-friend screen.
        getView()?.findViewById<ImageView>(R.id.ivMainRight)!!.setOnClickListener {
            startActivity(Intent(activity, AddFriendActivity::class.java))
        }
        initRV()
    }

    override fun initDate() {
        // The constructed object is not kept here; presenter is set only if this constructor calls
        // setPresenter, otherwise the let block and the load below are skipped.
        ContactsPresenterImpl(this)
        presenter?.let {
            lifecycle.addObserver(presenter?.getLifeObserver()!!)
            it.bindLifeCycle(lifecycle)
        }
        this.presenter?.getFriendsListData()
    }

    private fun initRV() {
        val layoutManager = LinearLayoutManager(context)
        layoutManager.orientation = LinearLayoutManager.VERTICAL


        getView()?.findViewById<TouchRecycleView>(R.id.rvContacts)!!.layoutManager = layoutManager
    }

    /**
     * A null list is ignored and the current rows stay. The adapter is attached to the
     * RecyclerView only once. The click and sidebar listeners are replaced on every call, so they
     * always see the latest list.
     */
    override fun setFriendsList(contacts: MutableList<Contact>?) {
        if (null == contacts) return
        setSidebarItem(contacts)
        if (contactsAdapter == null) {
            contactsAdapter = ContactsAdapter()
        }
        if (getView()?.findViewById<TouchRecycleView>(R.id.rvContacts)!!.adapter == null) {
            getView()?.findViewById<TouchRecycleView>(R.id.rvContacts)!!.adapter = contactsAdapter
        }
        contactsAdapter!!.setData(contacts)

        setAdapterClickListener()
        sideBarListener(contacts)
    }

    /**
     * Collects each distinct firstLetter in list order; for letters A, A, B, C, C the sidebar gets
     * [A, B, C].
     */
    private fun setSidebarItem(contacts: MutableList<Contact>) {
        val strings = mutableListOf<String>()
        for (i in contacts.indices) {
            if (!strings.contains(contacts[i].firstLetter)) {
                strings.add(contacts[i].firstLetter)
            }
        }
        getView()?.findViewById<WaveSideBar>(R.id.sideBar)!!.setIndexes(strings.toTypedArray())
        // Requests a redraw so the new indexes appear.
        getView()?.findViewById<WaveSideBar>(R.id.sideBar)!!.postInvalidate()
    }

    override fun onResume() {
        super.onResume()
        contactsAdapter?.let {
            // Reloads when the cached friend count is unknown or differs from the rows shown; with
            // 12 rows, i is 10, and a cached size of 9 or null triggers a reload and a
            // MessageEvent post.
            val friendsSize = getFriendsSize()
            // the first two rows are the friend-apply and team entries
            val i = it.getData().size - 2
            if (friendsSize == null || friendsSize != i) {
                presenter?.getFriendsListData()
                eventBus.post(MessageEvent())
            }
        }
    }

    private fun sideBarListener(contacts: MutableList<Contact>?) {
        if (null == contacts) return
        // Picking a letter scrolls so the first contact with that firstLetter sits at the top; the
        // index in contacts is used as the list position. A letter with no match does nothing.
        getView()?.findViewById<WaveSideBar>(R.id.sideBar)?.setOnSelectIndexItemListener {
            for (i in contacts.indices) {
                if (contacts[i].firstLetter.equals(it)) {
                    val layoutManager =
                        getView()?.findViewById<TouchRecycleView>(R.id.rvContacts)?.layoutManager as LinearLayoutManager
                    layoutManager.scrollToPositionWithOffset(i, 0)
                    return@setOnSelectIndexItemListener
                }
            }
        }
    }

    private fun setAdapterClickListener() {
        contactsAdapter?.setItemClickListener(object : ContactsAdapter.OnItemClickListener {
            override fun itemClick(contact: Contact, position: Int) {
                // Rows 0 and 1 open the friend-apply and team screens; any other row opens the
                // contact's details, passing its account as "session".
                when (position) {
                    0 -> {
                        startActivity(
                            Intent(
                                activity,
                                FriendApplyActivity::class.java
                            )
                        )
                    }
                    1 -> {
                        startActivity(
                            Intent(
                                activity,
                                TeamListActivity::class.java
                            )
                        )
                    }
                    else -> {
                        startActivity(
                            Intent(
                                activity,
                                ContactInfoActivity::class.java
                            ).putExtra("session", contact.account)
                        )
                    }
                }
            }

            override fun favClick(contacts: MutableList<Contact>, contact: Contact, position: Int) {
                // Only adding a new favourite is capped: with 6 favourites already set, marking
                // another shows a toast and stops. Clearing an existing favourite always goes to
                // the presenter.
                if (!contact.isFav) {
                    if (getFavCount(contacts) >= 6) {
                        ToastUtils.showToast(String.format("最多设置%s位常用好友", 6))
                        return
                    }
                }
                presenter?.favFriend(contact)
            }
        })
    }

    /**
     * The given contact is not used; the whole list is reloaded.
     */
    override fun refreshList(contact: Contact) {
        presenter?.getFriendsListData()
    }

    private fun getFavCount(contacts: MutableList<Contact>): Int {
        var i = 0
        for (item in contacts) {
            if (item.isFav) i++
        }
        return i
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @Throws(IOException::class)
    override fun onMessageEvent(messageEvent: Any?) {
        // The base handler runs first for every event.
        super.onMessageEvent(messageEvent)
        if (messageEvent is FriendApplyTopEvent) {
            // Only the first row, the friend-apply entry, is redrawn.
            contactsAdapter?.notifyItemChanged(0)
        } else if (messageEvent is FriendChangedEvent) {
            // An event with a session id updates one friend: a reload for an update, a local row
            // removal for a delete, and nothing if neither flag is set. An event without an id
            // reloads the whole list.
            if (!messageEvent.sessionId.isNullOrEmpty()) {
                if (messageEvent.isUpdateData) {
                    presenter?.getFriendsListData()
                } else {
                    if (messageEvent.isDeleteData) {
                        contactsAdapter?.removeItem(messageEvent.sessionId!!)
                    }
                }
            } else {
                presenter?.getFriendsListData()
            }
        } else if (messageEvent is ContactEvent) {
            presenter?.getFriendsListData()
        }
    }
}
