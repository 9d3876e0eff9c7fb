/*
 * Declares the three roles of the contacts screens. The view shows a whole contact list or
 * refreshes one contact, and the presenter starts loading and favoriting. The model builds
 * contacts from the SDK's friend list and updates a friend's fields, answering both through a
 * SimpleCallBack.
 */
package com.lorlara.chat.data.mvp.contacts.contact

import com.netease.nimlib.sdk.friend.constant.FriendFieldEnum
import com.netease.nimlib.sdk.friend.model.Friend
import com.lorlara.chat.base.callback.SimpleCallBack
import com.lorlara.chat.base.callback.mvp.BaseModel
import com.lorlara.chat.base.callback.mvp.BasePresenter
import com.lorlara.chat.base.callback.mvp.BaseView
import com.lorlara.chat.data.bean.contact.Contact

/**
 * Description: 联系人契约类
 */
class ContactsContract {

    interface IView : BaseView<IPresenter> {

        fun setFriendsList(contacts: MutableList<Contact>?)

        fun refreshList(contact: Contact)
    }

    interface IPresenter : BasePresenter {

        fun getFriendsListData()

        fun favFriend(contact: Contact)

    }

    interface IModel : BaseModel {

        fun getFriendsListData(
            friends: List<Friend>?,
            callBack: SimpleCallBack<MutableList<Contact>, String>
        )

        fun favFriend(contact: Contact, fields: Map<FriendFieldEnum, Any>, callBack: SimpleCallBack<Any, String>)
    }
}
