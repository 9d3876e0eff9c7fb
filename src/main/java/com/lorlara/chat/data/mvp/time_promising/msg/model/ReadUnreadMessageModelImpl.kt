/*
 * Sends the two requests of the read/unread message contract as POSTs through OkGoClient with
 * ACTION_LOADING. On success it unwraps the data field of BaseResponse, which may be null, and
 * passes it to the caller. On error it swaps the exception message for a generic string resource
 * when that message is null, empty or isContainLetter is true, and then reports failure. Each
 * HttpCallBack is built with whatever value responses holds at the moment of the call, so
 * setNetStatus must run before a request for that request to see it.
 */
package com.lorlara.chat.data.mvp.time_promising.msg.model

import com.lzy.okgo.model.Response
import com.lorlara.chat.ChatApp
import com.lorlara.chat.R
import com.lorlara.chat.base.callback.BaseCallBack
import com.lorlara.chat.base.callback.BaseNetInterface
import com.lorlara.chat.common.net.OkGoClient
import com.lorlara.chat.common.net.RequestAction
import com.lorlara.chat.common.net.callback.HttpCallBack
import com.lorlara.chat.common.net.response.BaseResponse
import com.lorlara.chat.common.utils.expand.isContainLetter
import com.lorlara.chat.data.bean.team_time.TeamTimeDetailBean
import com.lorlara.chat.data.bean.time_promising.ReadUnreadMessageListBean
import com.lorlara.chat.data.mvp.time_promising.msg.contact.ReadUnreadMessageContract

class ReadUnreadMessageModelImpl : ReadUnreadMessageContract.IModel {

    /**
     * This stays null until setNetStatus is called. Each request reads it once, when its callback
     * object is constructed.
     */
    private var responses: BaseNetInterface.Response? = null

    override fun getReadUnreadMessageList(
        fields: Map<String, Any>,
        callBack: BaseCallBack<ReadUnreadMessageListBean, String>
    ) {
        OkGoClient.post(
            RequestAction.ACTION_LOADING,
            "http://api.app.example/app/square/read/list",
            fields,
            object : HttpCallBack<BaseResponse<ReadUnreadMessageListBean>>(responses) {
                override fun onSuccess(response: Response<BaseResponse<ReadUnreadMessageListBean>>?) {
                    // The superclass handling runs before the caller is told, which keeps its side
                    // effects ahead of the view update.
                    super.onSuccess(response)
                    // A missing body or data field arrives at the caller as onSuccess(null), not
                    // as a failure.
                    callBack.onSuccess(response?.body()?.data)
                }

                override fun onError(response: Response<BaseResponse<ReadUnreadMessageListBean>>?) {
                    super.onError(response)
                    // For example, a null exception message, or one for which isContainLetter is
                    // true, becomes the something_error string below.
                    var errorMsg = response?.exception?.message
                    //网络请求接口错误
                    if (errorMsg.isNullOrEmpty() || errorMsg.isContainLetter()) {
                        errorMsg = ChatApp.context.getString(R.string.something_error)
                    }

                    // After the replacement above, the caller always gets a non-empty message.
                    callBack.onFail(errorMsg)
                }
            }
        )
    }

    override fun getTeamTimeInfo(
        fields: Map<String, Any?>,
        callBack: BaseCallBack<TeamTimeDetailBean, String>
    ) {
        OkGoClient.post(
            RequestAction.ACTION_LOADING,
            "http://api.app.example/app/album/team/detail",
            fields,
            object : HttpCallBack<BaseResponse<TeamTimeDetailBean>>(responses) {
                override fun onSuccess(response: Response<BaseResponse<TeamTimeDetailBean>>?) {
                    super.onSuccess(response)
                    callBack.onSuccess(response?.body()?.data)
                }

                override fun onError(response: Response<BaseResponse<TeamTimeDetailBean>>?) {
                    super.onError(response)
                    // This uses the same message rule as the list request, so both failures look
                    // alike to the view.
                    var errorMsg = response?.exception?.message
                    //网络请求接口错误
                    if (errorMsg.isNullOrEmpty() || errorMsg.isContainLetter()) {
                        errorMsg = ChatApp.context.getString(R.string.something_error)
                    }
                    callBack.onFail(errorMsg)
                }
            }
        )
    }


    override fun setNetStatus(context: BaseNetInterface.Response?) {
        // A later call replaces this value only for requests made after it.
        responses = context
    }

}
