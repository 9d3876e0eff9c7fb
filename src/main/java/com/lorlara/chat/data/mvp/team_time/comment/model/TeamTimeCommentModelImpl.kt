/*
 * Sends the two comment requests through OkGoClient and turns each reply into a call on the
 * caller's BaseCallBack. Both methods work the same way: post the field map, pass the body's data
 * on success, and on error pass either the exception message or a localized fallback. The
 * network-status receiver set through setNetStatus is handed to every HttpCallBack, so it must be
 * set before a request is made for that request to use it.
 */
package com.lorlara.chat.data.mvp.team_time.comment.model

import com.lorlara.chat.ChatApp
import com.lorlara.chat.R
import com.lorlara.chat.base.callback.BaseCallBack
import com.lorlara.chat.base.callback.BaseNetInterface
import com.lorlara.chat.common.net.OkGoClient
import com.lorlara.chat.common.net.RequestAction
import com.lorlara.chat.common.net.callback.HttpCallBack
import com.lorlara.chat.common.net.response.BaseResponse
import com.lorlara.chat.common.utils.expand.isContainLetter
import com.lorlara.chat.data.bean.team_time.TeamTimeCommentListBean
import com.lorlara.chat.data.bean.team_time.TeamTimePostACommentBean
import com.lorlara.chat.data.mvp.team_time.comment.contact.TeamTimeCommentContract

class TeamTimeCommentModelImpl : TeamTimeCommentContract.IModel {

    /**
     * Null until setNetStatus runs. It is read when each request's callback object is built, so a
     * later change does not reach requests already sent.
     */
    private var responses: BaseNetInterface.Response? = null

    override fun getTeamTimeCommentList(fields: Map<String, Any?>, callBack: BaseCallBack<List<TeamTimeCommentListBean>, String>) {
        OkGoClient.post(
            RequestAction.ACTION_LOADING,
            "http://api.chat.example/app/album/comment/list",
            fields,
            object : HttpCallBack<BaseResponse<List<TeamTimeCommentListBean>>>(responses) {
                override fun onSuccess(response: com.lzy.okgo.model.Response<BaseResponse<List<TeamTimeCommentListBean>>>?) {
                    // The base handler runs first, so whatever it does with the shared receiver
                    // happens before the caller is told.
                    super.onSuccess(response)
                    // A missing body or a missing data field yields null, which is passed to the
                    // caller as a success rather than a failure.
                    val data = response?.body()?.data
                    callBack.onSuccess(data)
                }

                override fun onError(response: com.lzy.okgo.model.Response<BaseResponse<List<TeamTimeCommentListBean>>>?) {
                    super.onError(response)
                    // For example, a message made only of digits is passed through unchanged,
                    // while a null message falls back to the resource text.
                    val msg = response?.exception?.message
                    // Messages that are empty or contain letters are replaced by a generic error text
                    if (msg.isNullOrEmpty() || msg.isContainLetter())
                        callBack.onFail(ChatApp.context.getString(R.string.socks_error))
                    else
                        callBack.onFail(msg)
                }
            }
        )
    }

    override fun getTeamTimePostAComment(
        fields: Map<String, Any?>,
        callBack: BaseCallBack<TeamTimePostACommentBean, String>
    ) {
        OkGoClient.post(
            RequestAction.ACTION_LOADING,
            "http://api.chat.example/app/album/comment/save",
            fields,
            object : HttpCallBack<BaseResponse<TeamTimePostACommentBean>>(responses) {
                override fun onSuccess(response: com.lzy.okgo.model.Response<BaseResponse<TeamTimePostACommentBean>>?) {
                    super.onSuccess(response)
                    val data = response?.body()?.data
                    callBack.onSuccess(data)
                }

                override fun onError(response: com.lzy.okgo.model.Response<BaseResponse<TeamTimePostACommentBean>>?) {
                    super.onError(response)
                    val msg = response?.exception?.message
                    // Messages that are empty or contain letters are replaced by a generic error text
                    if (msg.isNullOrEmpty() || msg.isContainLetter())
                        callBack.onFail(ChatApp.context.getString(R.string.socks_error))
                    else
                        callBack.onFail(msg)
                }
            }
        )
    }

    override fun setNetStatus(context: BaseNetInterface.Response?) {
        this.responses = context
    }
}
