/*
 * Turns the SDK's friend records into a sorted Contact list with liked friends moved to the front,
 * and writes a friend's extension fields back through updateFriend. getFriendsListData builds and
 * orders the list and hands it to the callback. favFriend sends the field map and reports either
 * the same contact or a localized error string. The Response given to setNetStatus is only stored.
 */
package com.lorlara.chat.view.activity.shared.mvp.friends.model

import com.netease.nimlib.sdk.RequestCallbackWrapper
import com.netease.nimlib.sdk.friend.constant.FriendFieldEnum
import com.netease.nimlib.sdk.friend.model.Friend
import com.lorlara.chat.ChatApp
import com.lorlara.chat.R
import com.lorlara.chat.base.callback.BaseNetInterface
import com.lorlara.chat.base.callback.SimpleCallBack
import com.lorlara.chat.data.bean.contact.Contact
import com.lorlara.chat.data.bean.contact.ContactTypeEnum
import com.lorlara.chat.data.chat.getLocalUser
import com.lorlara.chat.data.chat.updateFriend
import com.lorlara.chat.data.mvp.contacts.contact.ContactsContract

class SharedFriendsListMImpl : ContactsContract.IModel {
    private var responses: BaseNetInterface.Response? = null
    /**
     * 是否网络请求
     * @param context
     */
    override fun setNetStatus(context: BaseNetInterface.Response?) {
        this.responses = context
    }
    override fun getFriendsListData(friends: List<Friend>?, callBack: SimpleCallBack<MutableList<Contact>, String>) {
        val contacts: MutableList<Contact> = ArrayList()
        // With a null list no callback is made at all; entries with a null or empty account, or
        // with no local user record, are dropped.
        friends?:return
        for (fd in friends){
            if((fd?.account?.isNotEmpty() != true)) continue
            val userAccount = getLocalUser(fd.account) ?: continue
            contacts.add(Contact(fd,userAccount))
        }
        try {
            // An exception from sorting or from onSuccess is printed and not passed on, so onFail
            // is never reached from this method.
            callBack.onSuccess(sortData(contacts))
        }catch (e:Exception){
            e.printStackTrace()
        }
    }

    /**
     * 收藏好友
     * @param contact
     */
    override fun favFriend(
        contact: Contact,
        fields: Map<FriendFieldEnum, Any>,
        callBack: SimpleCallBack<Any, String>
    ) {
        updateFriend(contact.account,fields.toMap(),object :RequestCallbackWrapper<Void>(){
            override fun onResult(code: Int, result: Void?, exception: Throwable?) {
                // Only result code 200 counts as success, and the callback receives the contact
                // that was passed in, not the SDK result.
                if(code == 200){
                    callBack.onSuccess(contact)
                }else{
                    callBack.onFail(ChatApp.context.getString(R.string.socks_error))
                }
            }
        })
    }

    private fun sortData(contacts:MutableList<Contact>): MutableList<Contact> {
        contacts.sort()
        //新的好友
        Contact(ChatApp.context.getString(R.string.new_friend),
            R.drawable.ic_contact_header_new_friend,
            ContactTypeEnum.function)
        //我的群组
        Contact(ChatApp.context.getString(R.string.my_team),
            R.drawable.ic_contact_header_team,
            ContactTypeEnum.function)
        //特别关注
        val favFriend:MutableList<Contact> = ArrayList()
        for(i in 0 until contacts.size - 0) {
            // Each liked contact removed shrinks the list, so subtracting the count removed so far
            // keeps the index on the next unvisited item: for [A, B, C] with B liked, i=2 reads
            // index 1, which is C.
            val fav = contacts[i-favFriend.size]
            if (fav.friend?.extension != null) {
                val extension = fav.friend!!.extension
                if (extension.containsKey("isLike") && extension["isLike"]!! == 1) {
                    fav.firstLetter = "☆"
                    fav.type = ContactTypeEnum.favLike
                    fav.isFav = true
                    favFriend.add(fav)
                    contacts.remove(fav)
                }
            }
        }
        // Liked contacts go first, in the order they had in the sorted list.
        contacts.addAll(0,favFriend)
        return contacts
    }
}
