/*
 * Defines the MVP contract for friend applications. The presenter loads a page of applications or
 * accepts one by id, the model reports each result through a callback, and the view receives the
 * list, a load failure, or the accepted row's position.
 */
package com.lorlara.chat.data.mvp.add_friend.contact

import com.lorlara.chat.base.callback.BaseCallBack
import com.lorlara.chat.base.callback.mvp.BaseModel
import com.lorlara.chat.base.callback.mvp.BasePresenter
import com.lorlara.chat.base.callback.mvp.BaseView
import com.lorlara.chat.data.bean.chat.NewMessage

interface FriendApplyContract {
    interface IPresenter : BasePresenter {
        //获取好友申请列表
        fun getApplyListRequest(page : Int)
        //同意申请
        fun passApplyRequest(userFriendApplyId : String,position : Int )
    }
    interface IModel : BaseModel {
        // 获取好友申请列表
        fun getApplyListRequest(page : Int, callBack : BaseCallBack<List<NewMessage>,String>)
        //同意申请
        fun passApplyRequest(userFriendApplyId : String, callBack : BaseCallBack<Void,String> )
    }
    interface IView : BaseView<IPresenter> {
        // 设置好友申请列表
        fun setApplyList(data: List<NewMessage>?)
        //告知需要获取列表网络请求失败
        fun getListFailure()
        //同意成功
        fun passApply(position: Int)
    }
}
