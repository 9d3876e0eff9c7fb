/*
 * Searches contacts locally. The contact list arrives as a sticky ContactsSearchDataEvent, and
 * every text change in etSearch runs search over it. Matches go to the adapter, and tapping one
 * opens ContactInfoActivity with its account as the session extra. No network request is made, and
 * initDate does nothing.
 */
package com.lorlara.chat.view.fragment.contacts

import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lorlara.chat.R
import com.lorlara.chat.base.baseview.BaseHttpActivity
import com.lorlara.chat.data.bean.contact.Contact
import com.lorlara.chat.data.bean.contact.ContactTypeEnum
import com.lorlara.chat.data.bean.contact.ContactsSearchDataEvent
import com.lorlara.chat.view.activity.friend.ContactInfoActivity
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 通讯录搜索：好友列表由通讯录页以粘性事件传入，按昵称或账号本地过滤
 */
class ContactsSearchActivity : BaseHttpActivity(), TextWatcher {

    /**
     * Empty until the sticky event arrives, so typing before then shows the empty hint.
     */
    private var contacts: List<Contact> = emptyList()
    private val adapter by lazy { ContactsSearchAdapter(this) }

    override fun getLayoutId(): Int = R.layout.activity_contacts_search

    override fun setTitle(): String = ""

    override fun needBackIcon(): Boolean = true

    override fun statusBarColor(): Int = R.color.main_bg

    override fun initView() {
        findViewById<RecyclerView>(R.id.rvSearch).apply {
            layoutManager = LinearLayoutManager(this@ContactsSearchActivity)
            adapter = this@ContactsSearchActivity.adapter
        }
        adapter.setItemClickListener(object : ContactsSearchAdapter.OnItemClickListener {
            override fun itemClick(contact: Contact, position: Int) {
                startActivity(
                    Intent(this@ContactsSearchActivity, ContactInfoActivity::class.java)
                        .putExtra("session", contact.account)
                )
            }
        })
        findViewById<EditText>(R.id.etSearch).addTextChangedListener(this)
    }

    override fun initDate() {
    }

    private fun search(key: String) {
        // An empty key clears the list. Otherwise a contact matches when displayName or account
        // contains the key, ignoring case; a null field never matches. Example: key ab matches
        // displayName Abby or account ab12.
        val result = if (key.isEmpty()) mutableListOf() else contacts.filter {
            it.displayName?.contains(key, true) == true || it.account?.contains(key, true) == true
        }.toMutableList()
        adapter.setData(result)
        // The no-result hint shows only for a non-empty key with no matches.
        findViewById<View>(R.id.tvEmpty).visibility =
            if (key.isNotEmpty() && result.isEmpty()) View.VISIBLE else View.GONE
    }

    override fun afterTextChanged(s: Editable?) {
        // Leading and trailing spaces are trimmed, so a key of only spaces clears the results.
        search(s?.toString()?.trim() ?: "")
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    override fun onMessageEvent(event: Any?) {
        super.onMessageEvent(event)
        if (event is ContactsSearchDataEvent) {
            // Removed once consumed, so the same list is not delivered again to a later
            // subscriber. distinctBy keeps the first contact for each account, and contacts with a
            // null account also collapse to one.
            eventBus.removeStickyEvent(event)
            // 去掉"新的朋友""我的圈子"等功能入口，同一好友只保留一次
            contacts = event.contacts.filter { it.type != ContactTypeEnum.function }.distinctBy { it.account }
            // Reruns the current query, because the user may have typed before the contacts
            // arrived.
            search(findViewById<EditText>(R.id.etSearch).text.toString().trim())
        }
    }
}
