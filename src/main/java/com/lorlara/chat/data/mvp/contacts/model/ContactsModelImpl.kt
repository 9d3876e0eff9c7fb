/*
 * Turns the SDK's friend list into the sorted contact list for the contacts screens, and writes a
 * friend's favorite flag back through the SDK. getFriendsListData keeps only friends whose user
 * info is already cached locally. sortData then orders them, puts two function entries at the top
 * and moves favorited friends right under them. favFriend reports success or a fixed error message
 * depending on the SDK result code.
 */
package com.lorlara.chat.data.mvp.contacts.model

import com.netease.nimlib.sdk.RequestCallbackWrapper
import com.netease.nimlib.sdk.friend.constant.FriendFieldEnum
import com.netease.nimlib.sdk.friend.model.Friend
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo
import com.lorlara.chat.ChatApp
import com.lorlara.chat.R
import com.lorlara.chat.base.callback.BaseNetInterface
import com.lorlara.chat.base.callback.SimpleCallBack
import com.lorlara.chat.data.bean.contact.Contact
import com.lorlara.chat.data.bean.contact.ContactTypeEnum
import com.lorlara.chat.data.bean.friends.FriendChangedEvent
import com.lorlara.chat.data.chat.getLocalUser
import com.lorlara.chat.data.chat.getRemoteUser
import com.lorlara.chat.data.chat.updateFriend
import com.lorlara.chat.data.mvp.contacts.contact.ContactsContract
import org.greenrobot.eventbus.EventBus

class ContactsModelImpl : ContactsContract.IModel {

    private var responses: BaseNetInterface.Response? = null

    override fun setNetStatus(context: BaseNetInterface.Response?) {
        responses = context
    }


    /**
     * 获取好友列表数据
     */
    override fun getFriendsListData(
        friends: List<Friend>?,
        callBack: SimpleCallBack<MutableList<Contact>, String>
    ) {
        val contacts: MutableList<Contact> = arrayListOf()

        // A null list returns without ever calling callBack; a null friend or an empty account is skipped.
        if (friends == null) {
            return
        }
        for (item in friends) {
            if (item != null && !item.account.isNullOrEmpty()) {
                var user: NimUserInfo? = getLocalUser(item.account)
                // For a friend that isn't cached, a remote fetch starts and posts a
                // FriendChangedEvent once it answers, whatever the result. This friend is still
                // left out of the current list.
                if (user == null) {
                    getRemoteUser(item.account, object : RequestCallbackWrapper<List<NimUserInfo>>() {
                        override fun onResult(code: Int, result: List<NimUserInfo>?, exception: Throwable?) {
                            EventBus.getDefault().post(FriendChangedEvent())
                        }
                    })
                }
                if (user == null) {
                    continue
                }
                val contact = Contact(item, user)
                contacts.add(contact)
            } else {
                continue
            }
        }
        callBack.onSuccess(sortData(contacts))
    }

    override fun favFriend(contact: Contact, fields: Map<FriendFieldEnum, Any>, callBack: SimpleCallBack<Any, String>) {
        updateFriend(contact.account, fields.toMap(), object : RequestCallbackWrapper<Void>() {
            override fun onResult(code: Int, result: Void?, exception: Throwable?) {
                // Only code 200 counts as success, and the callback gets the same contact that was
                // sent.
                if (code == 200) {
                    callBack.onSuccess(contact)
                } else {
                    // For any other code, the SDK's code and exception are dropped in favor of a
                    // fixed resource string.
                    callBack.onFail(ChatApp.context.getString(R.string.socks_error))
                }
            }
        })
    }

    /**
     * 对获取的数据进行排序
     */
    private fun sortData(contacts: MutableList<Contact>): MutableList<Contact> {
        // Sorts by Contact's own ordering before the fixed entries are added, so those entries
        // stay on top.
        contacts.sort()

        /*
         * 对获取的数据进行排序/按照删选规则删选新的朋友、我的群聊、收藏好友
         */
        //创建新的朋友、我的群聊
        val contact1 =
            Contact(ChatApp.context.getString(R.string.new_friend), R.drawable.ic_contact_header_new_friend,
                ContactTypeEnum.function)
        val contact2 =
            Contact(ChatApp.context.getString(R.string.my_team), R.drawable.ic_contact_header_team, ContactTypeEnum.function)

        contacts.add(0, contact2)
        // Inserting team first and then new friend at index 0 leaves new friend at index 0 and
        // team at index 1.
        contacts.add(0, contact1)

        // 收藏的好友列表
        val contactsLike = mutableListOf<Contact>()

        // 收藏好友：m为已移除的数量，用于修正下标
        val end = contacts.size - 1
        var i = 0
        var m = 0
        // Removing items while walking the list shifts later items left, so index subtracts m.
        // Example: with [new, team, A, B, C] where B is liked, B is removed at i=3 and m becomes
        // 1. Then i=4 reads index 3, which is C.
        while (i <= end) {
            val index = i - m
            val judgeData = contacts[index]

            //判断是否为好友
            if (judgeData.friend != null && judgeData.friend?.extension != null) {
                //如果好友信息中包含收藏属性
                if (judgeData.friend?.extension!!.containsKey("isLike") && judgeData.friend?.extension!!["isLike"]!! == 1) {
                    judgeData.firstLetter = "☆"
                    judgeData.type = ContactTypeEnum.favLike
                    judgeData.isFav = true

                    contactsLike.add(judgeData)
                    contacts.remove(judgeData)
                    m++
                }
            }
            i++
        }
        // Index 2 places the favorites after the two function entries, so the example ends as
        // [new, team, B, A, C].
        contacts.addAll(2, contactsLike)

        return contacts

    }

}
