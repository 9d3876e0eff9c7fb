/*
 * Defines the MVP contract for searching users by a mobile string. The presenter starts the
 * search, the model returns matching NIM user records or an error string through a callback, and
 * the view receives a list that may be null.
 */
package com.lorlara.chat.data.mvp.add_friend.contact

import com.netease.nimlib.sdk.uinfo.model.NimUserInfo
import com.lorlara.chat.base.callback.BaseCallBack
import com.lorlara.chat.base.callback.mvp.BaseModel
import com.lorlara.chat.base.callback.mvp.BasePresenter
import com.lorlara.chat.base.callback.mvp.BaseView

interface FriendSearchContract {
    interface IPresenter : BasePresenter {
        //搜索好友
        fun searchFriend(mobile : String)
    }
    interface IModel : BaseModel {
        // 获取好友信息
        fun getSearchFriendData(mobile : String, callback : BaseCallBack<List<NimUserInfo>,String>)
    }
    interface IView : BaseView<IPresenter> {
        //搜索好友结果
        fun searchFriendResult(result : List<NimUserInfo?>?)
    }
}
