/*
 * Sends a friend request through ChatNImExpand.addFriend and turns the SDK's numeric result code
 * into a success or failure call on the given callback.
 */
package com.lorlara.chat.data.mvp.add_friend.model

import com.netease.nimlib.sdk.RequestCallbackWrapper
import com.lorlara.chat.ChatApp
import com.lorlara.chat.R
import com.lorlara.chat.base.callback.BaseCallBack
import com.lorlara.chat.base.callback.BaseNetInterface
import com.lorlara.chat.data.chat.ChatNImExpand
import com.lorlara.chat.data.mvp.add_friend.contact.ContactRequestContract

class ContactRequestModelImpl  : ContactRequestContract.IModel {
    private var responses : BaseNetInterface.Response? = null
    override fun setNetStatus(context: BaseNetInterface.Response?) {
        responses = context
    }

    override fun addFriendRequest(
        account: String,
        msg: String,
        callBack: BaseCallBack<Void, String>
    ) {
        ChatNImExpand.addFriend(account,msg,object : RequestCallbackWrapper<Void>(){
            override fun onResult(code: Int, result: Void?, exception: Throwable?) {
                // Only code 200 is success. Any other code reports the localized add-failure
                // string, and the SDK exception is not passed on.
                if (code ==200) {
                    callBack.onSuccess(result)
                }else {
                    callBack.onFail(ChatApp.context.getString(R.string.failed_add_failure))
                }
            }
        })
    }
}
