/*
 * Defines the MVP contract for sending a friend request. The presenter takes an account and
 * message and passes them to the model with a callback that yields nothing or an error string, and
 * the view is told on success.
 */
package com.lorlara.chat.data.mvp.add_friend.contact

import com.lorlara.chat.base.callback.BaseCallBack
import com.lorlara.chat.base.callback.mvp.BaseModel
import com.lorlara.chat.base.callback.mvp.BasePresenter
import com.lorlara.chat.base.callback.mvp.BaseView

/**
 * 添加好友验证
 */
interface ContactRequestContract {
    interface IPresenter : BasePresenter {
        //添加好友申请
        fun addFriendRequest(account : String,msg : String)
    }
    interface IModel : BaseModel {
        // 添加好友申请
        fun addFriendRequest(account : String,msg : String, callBack : BaseCallBack<Void,String> )
    }
    interface IView : BaseView<IPresenter> {
        //添加好友结果
        fun addFriendResult()

    }
}
