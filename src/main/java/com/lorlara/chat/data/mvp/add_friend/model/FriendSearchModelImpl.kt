/*
 * Looks up users by a mobile string through ChatNImExpand.getRemoteUserByMobile and passes the NIM
 * user list, or a localized error string, to the callback.
 */
package com.lorlara.chat.data.mvp.add_friend.model

import com.netease.nimlib.sdk.RequestCallbackWrapper
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo
import com.lorlara.chat.ChatApp
import com.lorlara.chat.R
import com.lorlara.chat.base.callback.BaseCallBack
import com.lorlara.chat.base.callback.BaseNetInterface
import com.lorlara.chat.data.chat.ChatNImExpand
import com.lorlara.chat.data.mvp.add_friend.contact.FriendSearchContract

class FriendSearchModelImpl : FriendSearchContract.IModel {
    private var responses : BaseNetInterface.Response? = null
    override fun setNetStatus(context: BaseNetInterface.Response?) {
        responses = context

    }

    override fun getSearchFriendData(
        mobile: String,
        callback: BaseCallBack<List<NimUserInfo>, String>
    ) {
        ChatNImExpand.getRemoteUserByMobile(mobile,object : RequestCallbackWrapper<List<NimUserInfo>>(){
            override fun onResult(
                code: Int,
                result: List<NimUserInfo>?,
                exception: Throwable?
            ) {
                // Only code 200 is success. The list goes on as the SDK returned it, possibly null
                // or empty. Any other code reports the generic network error string without the
                // exception.
                if (code == 200) {
                    callback.onSuccess(result)
                }else {
                    callback.onFail(ChatApp.context.getString(R.string.socks_error))
                }
            }
        })
    }
}
