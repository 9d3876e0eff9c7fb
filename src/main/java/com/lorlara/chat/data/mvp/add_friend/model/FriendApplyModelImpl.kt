/*
 * Loads a page of friend applications through ChatNImExpand.newFriend, tags each one as recent or
 * older by its age, and hands the list to the callback. It also accepts an application by id. Both
 * requests map the SDK result code to success or to a localized error string.
 */
package com.lorlara.chat.data.mvp.add_friend.model

import com.netease.nimlib.sdk.RequestCallbackWrapper
import com.lorlara.chat.ChatApp
import com.lorlara.chat.R
import com.lorlara.chat.base.callback.BaseCallBack
import com.lorlara.chat.base.callback.BaseNetInterface
import com.lorlara.chat.data.bean.chat.NewMessage
import com.lorlara.chat.data.bean.contact_response.FriendReqTypeEnum
import com.lorlara.chat.data.bean.new_friend.ContactResponseEntity
import com.lorlara.chat.data.chat.ChatNImExpand
import com.lorlara.chat.data.mvp.add_friend.contact.FriendApplyContract

class FriendApplyModelImpl : FriendApplyContract.IModel {
    private var responses : BaseNetInterface.Response? = null
    /**
     * Three days in milliseconds: 3*24*60*60*1000 = 259,200,000. This fits in an Int and is
     * widened to Long when compared with the elapsed time.
     */
    private val threeDays = 3*24*60*60*1000
    override fun setNetStatus(context: BaseNetInterface.Response?) {
        responses = context
    }

    override fun getApplyListRequest(page: Int, callBack: BaseCallBack<List<NewMessage>, String>) {
        ChatNImExpand.newFriend(page,object : RequestCallbackWrapper<ContactResponseEntity>(){
            override fun onResult(
                code: Int,
                result: ContactResponseEntity?,
                exception: Throwable?
            ) {
                // -1 或 200 都视为成功
                if (code == -1 || code == 200) {
                    // The tagging changes the NewMessage objects in place, so the list passed to
                    // onSuccess already carries the new types.
                    dateType(result?.list)
                    callBack.onSuccess(result?.list)
                }else {
                    callBack.onFail(ChatApp.context.getString(R.string.socks_error))
                }
            }
        })
    }

    /**
     * Sets resp.type to NEAR when createTime is at most three days before now, and to FAR
     * otherwise. Entries without resp or createTime keep their type. Example: an entry created 2
     * days ago has 172,800,000 ms elapsed, which is at most 259,200,000, so it is NEAR. Exactly
     * three days is still NEAR.
     */
    private  fun dateType(list: List<NewMessage>?): List<NewMessage>? {
        if (list.isNullOrEmpty()) return list
        for (i in list) {
            val resp = i.resp
            if (resp == null || resp.createTime == null) {
                continue
            }
            if ((System.currentTimeMillis() - i.resp!!.createTime!!) <= threeDays) {
                resp.type = FriendReqTypeEnum.NEAR
            }else {
                resp.type = FriendReqTypeEnum.FAR
            }
        }
        return list
    }

    override fun passApplyRequest(userFriendApplyId: String, callBack: BaseCallBack<Void, String>) {
        ChatNImExpand.ackAddFriendRequest(userFriendApplyId,object : RequestCallbackWrapper<Void>() {

            override fun onResult(code: Int, result: Void?, exception: Throwable?) {
                // Only 200 counts as success here, unlike the list request, which also accepts -1.
                if (code == 200) {
                    callBack.onSuccess(result)
                }else {
                    callBack.onFail(ChatApp.context.getString(R.string.socks_error))
                }
            }
        })
    }
}
