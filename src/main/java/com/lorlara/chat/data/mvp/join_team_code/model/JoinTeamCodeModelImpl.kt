/*
 * Posts the supplied fields to the team delegation submit endpoint with a loading action, and
 * turns the reply into a BaseCallBack result. A successful reply passes its data bean to the
 * caller, and that bean may be null. A failed reply passes either a generic network-error text or
 * the exception's own message, chosen by isContainLetter. The Response stored by setNetStatus is
 * handed to each request's HttpCallBack.
 */
package com.lorlara.chat.data.mvp.join_team_code.model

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
import com.lorlara.chat.data.bean.join_team_code.SubmitJoinTeamCodeBean
import com.lorlara.chat.data.mvp.join_team_code.contact.JoinTeamCodeContract

class JoinTeamCodeModelImpl : JoinTeamCodeContract.IModel {

    /**
     * Read each time a request's HttpCallBack is built, so a later setNetStatus affects only later
     * submissions.
     */
    private var responses: BaseNetInterface.Response? = null

    override fun setNetStatus(context: BaseNetInterface.Response?) {
        this.responses = context
    }

    override fun submitJoinTeamCodeData(fields: Map<String, String>,
                                          callBack: BaseCallBack<SubmitJoinTeamCodeBean, String>) {
        OkGoClient.post(RequestAction.ACTION_LOADING,"https://api.app-server.example/app/team/delegation/submit",fields, object :
            HttpCallBack<BaseResponse<SubmitJoinTeamCodeBean>>(responses) {
            override fun onSuccess(response: Response<BaseResponse<SubmitJoinTeamCodeBean>>?) {
                super.onSuccess(response)
                // A missing body or missing data reaches the caller as null rather than as a
                // failure.
                callBack.onSuccess(response?.body()?.data)
            }

            override fun onError(response: Response<BaseResponse<SubmitJoinTeamCodeBean>>?) {
                super.onError(response)
                val msgError = response?.exception?.message
                // An empty message, or one for which isContainLetter is true, becomes the
                // socks_error text. Any other message goes to onFail unchanged, so a message
                // without letters is passed through exactly as received.
                if (msgError.isNullOrEmpty() || msgError.isContainLetter()) { //网络错误
                    callBack.onFail(ChatApp.context.getString(R.string.socks_error))
                } else { //其他错误
                    callBack.onFail(msgError)
                }
            }
        })
    }

}
