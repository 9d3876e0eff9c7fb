/*
 * Performs the team square-dance screen's network calls: it loads the user's info, the team
 * ranking list and an activity's details, and it creates, ends and signs in to an activity. Each
 * method posts its fields through OkGoClient. The reply goes to an anonymous HttpCallBack built
 * around the shared responses value, and the data inside the BaseResponse body is passed on to the
 * caller's callback. All failures follow the same rule: the exception message is forwarded only
 * when it is non-empty and isContainLetter returns false for it. Otherwise the socks_error string
 * resource is sent instead.
 */
package com.lorlara.chat.data.mvp.square_dance.info.model

import com.lzy.okgo.model.Response
import com.lorlara.chat.ChatApp
import com.lorlara.chat.R
import com.lorlara.chat.base.callback.BaseCallBack
import com.lorlara.chat.base.callback.BaseNetInterface
import com.lorlara.chat.base.callback.SimpleCallBack
import com.lorlara.chat.common.net.OkGoClient
import com.lorlara.chat.common.net.callback.HttpCallBack
import com.lorlara.chat.common.net.response.BaseResponse
import com.lorlara.chat.common.utils.expand.isContainLetter
import com.lorlara.chat.data.bean.square_dance.CreateDanceActiveBean
import com.lorlara.chat.data.bean.square_dance.EndDanceActiveBean
import com.lorlara.chat.data.bean.square_dance.SignInDanceActiveBean
import com.lorlara.chat.data.bean.square_dance.TeamActiveInfoBean
import com.lorlara.chat.data.bean.square_dance.TeamRankingBean
import com.lorlara.chat.data.bean.user.UserBean
import com.lorlara.chat.data.mvp.square_dance.info.contact.TeamSquareDanceInfoContract

class TeamSquareDanceInfoModelImpl: TeamSquareDanceInfoContract.IModel {
    /**
     * Network-status receiver given to every HttpCallBack this class creates. It stays null until
     * setNetStatus runs. Each callback takes the value the field holds when that callback is
     * built, so a later setNetStatus does not reach requests already sent.
     */
    private var responses: BaseNetInterface.Response? = null
    /**
     * Posts with null fields, so the request carries no parameters of its own.
     */
    override fun getUserInfoData(callBack: SimpleCallBack<UserBean, String>) {
        val back = callBack
        OkGoClient.post("http://api.service.example/app/user/info", null, object : HttpCallBack<BaseResponse<UserBean>>(responses) {
            override fun onSuccess(response: Response<BaseResponse<UserBean>>?) {
                // The base HttpCallBack handling runs before the result is forwarded, in every
                // success and error branch of this class.
                super.onSuccess(response)
                // Forwards null when the response, its body or its data is missing. The caller
                // must accept a null success value.
                back.onSuccess(response?.body()?.data)
            }

            override fun onError(response: Response<BaseResponse<UserBean>>?) {
                super.onError(response)
                val msg = response?.exception?.message
                // Worked cases: a null or empty message gives socks_error. A message for which
                // isContainLetter returns true also gives socks_error. Any other message, for
                // example one made only of digits and symbols, is passed to onFail unchanged.
                if (msg.isNullOrEmpty() || isContainLetter(msg)) {
                    back.onFail(ChatApp.context.getString(R.string.socks_error))
                } else {
                    back.onFail(msg)
                }
            }
        })
    }

    /**
     * Sends the caller's fields as given. Null values are allowed by the map type, and what
     * OkGoClient does with them decides what reaches the server.
     */
    override fun getTeamRankingList(fields: Map<String, Any?>, callBack: BaseCallBack<TeamRankingBean, String>) {
        val back = callBack
        OkGoClient.post("http://api.service.example/app/dance/area/list", fields, object : HttpCallBack<BaseResponse<TeamRankingBean>>(responses) {
            override fun onSuccess(response: Response<BaseResponse<TeamRankingBean>>?) {
                super.onSuccess(response)
                // Like every request here, a missing body yields onSuccess(null) rather than
                // onFail.
                back.onSuccess(response?.body()?.data)
            }

            override fun onError(response: Response<BaseResponse<TeamRankingBean>>?) {
                super.onError(response)
                val msg = response?.exception?.message
                if (msg.isNullOrEmpty() || isContainLetter(msg)) {
                    back.onFail(ChatApp.context.getString(R.string.socks_error))
                } else {
                    back.onFail(msg)
                }
            }
        })
    }
    /**
     * Unlike the other requests, this one takes a map of non-null String values.
     */
    override fun getTeamActiveInfo(fields: Map<String, String>, callBack: BaseCallBack<TeamActiveInfoBean, String>) {
        val back = callBack
        OkGoClient.post("http://api.service.example/app/dance/activity/detail", fields, object : HttpCallBack<BaseResponse<TeamActiveInfoBean>>(responses) {
            override fun onSuccess(response: Response<BaseResponse<TeamActiveInfoBean>>?) {
                super.onSuccess(response)
                // The success value is the data object inside the BaseResponse, not the whole
                // reply.
                back.onSuccess(response?.body()?.data)
            }

            override fun onError(response: Response<BaseResponse<TeamActiveInfoBean>>?) {
                super.onError(response)
                val msg = response?.exception?.message
                if (msg.isNullOrEmpty() || isContainLetter(msg)) {
                    back.onFail(ChatApp.context.getString(R.string.socks_error))
                } else {
                    back.onFail(msg)
                }
            }
        })
    }

    /**
     * Creates an activity from the given fields. Failures use the same message rule as every other
     * request in this class.
     */
    override fun createActive(fields: Map<String, Any?>, callBack: BaseCallBack<CreateDanceActiveBean, String>) {
        val back = callBack
        OkGoClient.post("http://api.service.example/app/dance/create/activity", fields, object : HttpCallBack<BaseResponse<CreateDanceActiveBean>>(responses) {
            override fun onSuccess(response: Response<BaseResponse<CreateDanceActiveBean>>?) {
                super.onSuccess(response)
                // Forwards the created activity's data, or null when none came back.
                back.onSuccess(response?.body()?.data)
            }

            override fun onError(response: Response<BaseResponse<CreateDanceActiveBean>>?) {
                super.onError(response)
                val msg = response?.exception?.message
                if (msg.isNullOrEmpty() || isContainLetter(msg)) {
                    back.onFail(ChatApp.context.getString(R.string.socks_error))
                } else {
                    back.onFail(msg)
                }
            }
        })
    }

    /**
     * Ends an activity. Both the success and error branches match the other requests.
     */
    override fun endActive(fields: Map<String, Any?>, callBack: BaseCallBack<EndDanceActiveBean, String>) {
        val back = callBack
        OkGoClient.post("http://api.service.example/app/dance/finish/activity", fields, object : HttpCallBack<BaseResponse<EndDanceActiveBean>>(responses) {
            override fun onSuccess(response: Response<BaseResponse<EndDanceActiveBean>>?) {
                super.onSuccess(response)
                back.onSuccess(response?.body()?.data)
            }

            override fun onError(response: Response<BaseResponse<EndDanceActiveBean>>?) {
                super.onError(response)
                // Takes the failure text from the exception attached to the response, if there is
                // one.
                val msg = response?.exception?.message
                if (msg.isNullOrEmpty() || isContainLetter(msg)) {
                    back.onFail(ChatApp.context.getString(R.string.socks_error))
                } else {
                    back.onFail(msg)
                }
            }
        })
    }

    /**
     * Signs in to an activity with the given fields.
     */
    override fun signInActive(fields: Map<String, Any?>, callBack: BaseCallBack<SignInDanceActiveBean, String>) {
        val back = callBack
        OkGoClient.post("http://api.service.example/app/dance/activity/sign", fields, object : HttpCallBack<BaseResponse<SignInDanceActiveBean>>(responses) {
            override fun onSuccess(response: Response<BaseResponse<SignInDanceActiveBean>>?) {
                super.onSuccess(response)
                back.onSuccess(response?.body()?.data)
            }

            override fun onError(response: Response<BaseResponse<SignInDanceActiveBean>>?) {
                super.onError(response)
                val msg = response?.exception?.message
                // A message that fails the check is replaced by the localized socks_error text
                // from the application context.
                if (msg.isNullOrEmpty() || isContainLetter(msg)) {
                    back.onFail(ChatApp.context.getString(R.string.socks_error))
                } else {
                    back.onFail(msg)
                }
            }
        })
    }

    /**
     * Sets the receiver that later requests pass to their HttpCallBack. Call this before the
     * request methods if their callbacks should get it.
     */
    override fun setNetStatus(context: BaseNetInterface.Response?) {
        this.responses = context
    }
}
