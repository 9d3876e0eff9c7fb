/*
 * Fills the friend-notice row of a chat list with the peer's name, preferring the name
 * getLocalUser finds for the message's session and falling back to the asynchronous getRemoteUser
 * request.
 */
package com.lorlara.chat.view.activity.chat.adapter.item_holder

import android.view.View
import android.widget.TextView
import com.netease.nimlib.sdk.RequestCallbackWrapper
import com.netease.nimlib.sdk.msg.model.IMMessage
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo
import com.lorlara.chat.R
import com.lorlara.chat.base.adapter.BaseViewHolder
import com.lorlara.chat.data.chat.getLocalUser
import com.lorlara.chat.data.chat.getRemoteUser
import com.lorlara.chat.view.activity.chat.adapter.ChatAdapter

class ChatAfterFriendsHolder(itemView: View) : BaseViewHolder(itemView) {

    override fun init(adapter: ChatAdapter, msg: IMMessage?, position: Int) {


        val tvNotify = getView(R.id.tvNotify) as TextView

        val localUser = getLocalUser(msg?.sessionId)
        // Returning early keeps the remote request from starting when a usable local name exists.
        if (localUser != null && localUser.name.isNotEmpty()) {
            tvNotify.text = "你和" + localUser.name + "已经是好友了，现在可以聊天了。"
            return
        }

        getRemoteUser(msg?.sessionId, object : RequestCallbackWrapper<List<NimUserInfo>>() {
            override fun onResult(code: Int, result: List<NimUserInfo>?, exception: Throwable?) {
                // The result code is not checked; a null or empty list leaves the name blank
                // inside the notice.
                tvNotify.text = "你和" + result?.firstOrNull()?.name.orEmpty() + "已经是好友了，现在可以聊天了。"
            }
        })
    }
}
