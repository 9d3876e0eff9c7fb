/*
 * Network model for the monthly contest info screen that posts two requests through OkGoClient and
 * unwraps the data field of each BaseResponse into a BaseCallBack. A network status receiver set
 * through setNetStatus is passed to every HttpCallBack. For that reason it must be set before a
 * request starts, or those callbacks get null.
 */
package com.lorlara.chat.data.mvp.square_dance.match.monthly_info.model

import com.lzy.okgo.model.Response
import com.lorlara.chat.ChatApp
import com.lorlara.chat.R
import com.lorlara.chat.base.callback.BaseCallBack
import com.lorlara.chat.base.callback.BaseNetInterface
import com.lorlara.chat.common.net.OkGoClient
import com.lorlara.chat.common.net.callback.HttpCallBack
import com.lorlara.chat.common.net.response.BaseResponse
import com.lorlara.chat.common.utils.expand.isContainLetter
import com.lorlara.chat.data.bean.square_dance.DanceCompetitionListBean
import com.lorlara.chat.data.bean.user.UserBean
import com.lorlara.chat.data.mvp.square_dance.match.monthly_info.contact.DanceMonthlyContestInfoContract

class DanceMonthlyContestInfoModelImpl : DanceMonthlyContestInfoContract.IModel {
    /**
     * The value is read when each request is built, so changing it later only affects requests
     * that start after the change.
     */
    private var responses: BaseNetInterface.Response? = null

    override fun setNetStatus(context: BaseNetInterface.Response?) {
        responses = context
    }

    override fun getUserInfoData(callBack: BaseCallBack<UserBean, String>) {
        val url = "https://api.dancechat.example/app/user/info"
        // No parameters are sent, so the server must identify the user from information that
        // OkGoClient attaches, not from fields here.
        OkGoClient.post<BaseResponse<UserBean>>(url, null, object : HttpCallBack<BaseResponse<UserBean>>(responses){
            override fun onSuccess(response: Response<BaseResponse<UserBean>>?) {
                super.onSuccess(response)
                callBack.onSuccess(response?.body()?.data)
            }

            override fun onError(response: Response<BaseResponse<UserBean>>?) {
                super.onError(response)
                // Every failure of this request reports the same localized server_exception text,
                // whatever the actual cause.
                callBack.onFail(ChatApp.context.getString(R.string.server_exception))
            }
        })
    }

    override fun getDanceCompetitionList(fields: Map<String, Any?>, callBack: BaseCallBack<DanceCompetitionListBean, String>) {
        val url = "https://api.dancechat.example/app/dance/race/video/list"
        OkGoClient.post<BaseResponse<DanceCompetitionListBean>>(url, fields, object : HttpCallBack<BaseResponse<DanceCompetitionListBean>>(responses){
            override fun onSuccess(response: Response<BaseResponse<DanceCompetitionListBean>>?) {
                super.onSuccess(response)
                callBack.onSuccess(response?.body()?.data)
            }

            override fun onError(response: Response<BaseResponse<DanceCompetitionListBean>>?) {
                super.onError(response)
                // Chooses the error text. If the exception message is null, empty, or
                // isContainLetter returns true for it, the fixed socks_error string is sent. Any
                // other message is passed to the caller unchanged.
                val message = response?.exception?.message
                if (message.isNullOrEmpty() || message.isContainLetter()) callBack.onFail(ChatApp.context.getString(R.string.socks_error))
                else callBack.onFail(message)
            }
        })
    }
}
